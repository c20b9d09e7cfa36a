// Stand-in for Minecraft's Holder: a registry value that knows its key; toString names the key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** The key is looked up when asked, so a holder made before registration names it later. */
    record Reference<T>(Registry<T> registry, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(registry.getKey(value)).map(id -> ResourceKey.create(registry.key(), id));
        }

        @Override public String toString() { return "Reference{" + unwrapKey().orElse(null) + "=" + value + "}"; }
    }
}

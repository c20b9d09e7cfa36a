// Stand-in for Minecraft's RegistryAccess: a server's registries, here the data-driven
// enchantments read from the classpath's data/<ns>/enchantment/*.json (max_level).
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import standin.DataFiles;

public class RegistryAccess implements HolderLookup.Provider {
    private final Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);

    public RegistryAccess() {
        DataFiles.read("enchantment").forEach((id, json) ->
                enchantments.register(id, new Enchantment(json.get("max_level").getAsInt())));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Only the enchantment registry exists here; Minecraft's registry access also holds the
        // other data-driven registries.
        if (!key.equals(Registries.ENCHANTMENT)) throw new IllegalStateException("Missing registry: " + key);
        return (HolderLookup.RegistryLookup<T>) enchantments;
    }
}

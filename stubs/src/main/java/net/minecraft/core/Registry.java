// Stand-in for Minecraft's registries: values by id, ids by value, holders that name their key.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Registries never freeze here, so registration works at any time, unlike Minecraft's
     * registries, which reject it once frozen.
     */
    public <V extends T> V register(Identifier id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        return registry.register(id, value);
    }

    public T getValue(Identifier id) { return byId.get(id); }
    public Identifier getKey(T value) { return byValue.get(value); }
    public Set<Identifier> keySet() { return byId.keySet(); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
    public Holder<T> wrapAsHolder(T value) { return new Holder.Reference<>(this, value); }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> id) {
        T value = byId.get(id.identifier());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(this, value));
    }
}

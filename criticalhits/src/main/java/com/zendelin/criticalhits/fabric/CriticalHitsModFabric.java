/*
 * Fabric entry point: it runs the shared mod setup, then registers each object the mod supplies
 * into the built-in registry that matches its registry key, under the mod's namespace.
 */
package com.zendelin.criticalhits.fabric;

import com.zendelin.criticalhits.CriticalHitsMod;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Modern Damage System — Fabric 平台入口：初始化并注册全部对象。 */
public class CriticalHitsModFabric implements ModInitializer {

    @Override
    @SuppressWarnings("unchecked")
    public void onInitialize() {
        CriticalHitsMod.init();
        // The target registry is looked up by the key's identifier and cast to Registry<Object>,
        // so one callback can serve every object type. The supplier is only called at the moment
        // of registration.
        CriticalHitsMod.registerAll((registryKey, name, supplier) -> Registry.register(
                (Registry<Object>) BuiltInRegistries.REGISTRY.getValue(registryKey.identifier()),
                Identifier.fromNamespaceAndPath(CriticalHitsMod.MOD_ID, name), supplier.get()));
    }
}

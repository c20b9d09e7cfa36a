/*
 * Connects the mod's shared logic to NeoForge's common and server lifecycle. The constructor first
 * installs two platform callbacks on CriticalHitsMod: a mod-presence check and a lookup of the
 * running server's registry access. It then calls init and subscribes handlers to the mod bus
 * (registration, creative tabs) and the game bus (loot tables, commands, server start, server
 * tick). Each handler forwards to static methods of CriticalHitsMod or its companion classes.
 * Registration is filtered per registry, and loot loading rebuilds a table from its existing pools
 * plus the injected ones.
 */
package com.zendelin.criticalhits.neoforge;

import com.zendelin.criticalhits.CriticalHitsMod;
import com.zendelin.criticalhits.MdsCraftingSelfTest;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Modern Damage System — NeoForge 平台入口（服务端 / 公共部分）
 *
 * ── 架构 ──
 * 调用 CriticalHitsMod 静态方法，本类仅处理平台事件注册和生命周期。
 */
@Mod("criticalhits")
public class CriticalHitsModNeoForge {

    public CriticalHitsModNeoForge(IEventBus modEventBus) {
        // ── 初始化平台钩子（需先于 init 调用） ──
        CriticalHitsMod.platformIsModLoaded = id -> ModList.get().getModFileById(id) != null;
        // The server is looked up on each call, so this returns null before a server exists or
        // after it has stopped; callers must handle null.
        CriticalHitsMod.platformRegistryAccess = () -> {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            return server != null ? server.registryAccess() : null;
        };

        // ── 初始化所有注册表持有者 ──
        CriticalHitsMod.init();

        // ── MOD 总线事件 ──
        modEventBus.addListener(this::onRegister);
        // Registration and tab filling go on the mod bus; loot, commands and server lifecycle go
        // on the global game bus.
        modEventBus.addListener(this::onBuildCreativeTab);

        // ── 游戏总线事件 ──
        NeoForge.EVENT_BUS.addListener(this::onLootTableLoad);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);

        CriticalHitsMod.LOGGER.info("[MDS] NeoForge platform entrypoint initialized");
    }

    // ============================================================
    // 注册事件 — 路由到 CriticalHitsMod.registerAll()
    // ============================================================

    private void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, and registerAll offers every entry each time. The
        // key check keeps only entries for the registry this event is building, so nothing is
        // registered into the wrong registry.
        CriticalHitsMod.registerAll((registryKey, name, supplier) -> {
            if (!event.getRegistryKey().equals(registryKey)) return;
            registerToEvent(event, registryKey, name, supplier);
        });
    }

    /**
     * Generics are erased, so neither cast is checked here. The code relies on the supplier
     * returning an object of the registry's type, and a mismatch only shows up when the registry
     * uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> void registerToEvent(RegisterEvent event,
                                            ResourceKey<? extends Registry<?>> registryKey,
                                            String name,
                                            java.util.function.Supplier<?> supplier) {
        // The supplier is called once. The lambda below hands back that same instance, and a null
        // result is skipped with a warning so the remaining entries still register.
        T value = (T) supplier.get();
        if (value == null) {
            CriticalHitsMod.LOGGER.warn("[Modern Damage System] 注册对象不可用，已跳过: " + name);
            return;
        }
        // The id is always in the criticalhits namespace, e.g. name "example" becomes
        // criticalhits:example.
        event.register((ResourceKey<? extends Registry<T>>) registryKey, Identifier.fromNamespaceAndPath("criticalhits", name), () -> value);
        CriticalHitsMod.LOGGER.info("[Modern Damage System] 注册成功: " + registryKey.identifier() + " / " + name);
    }

    // ============================================================
    // 生命周期事件
    // ============================================================

    private void onServerStarted(ServerStartedEvent event) {
        // 运行合成自测
        MdsCraftingSelfTest.autoRun(event.getServer());
        // 运行成就自测
        com.zendelin.criticalhits.MdsAdvancements.selfTest(event.getServer());
    }

    /**
     * The Post phase runs once per server tick, after that tick's own work.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        // 成就检测
        com.zendelin.criticalhits.MdsAdvancements.tick(event.getServer());
    }

    // ============================================================
    // 创造物品栏
    // ============================================================

    private void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // At most one branch fills a tab; any other tab key, including the vanilla tabs, passes
        // through unchanged.
        ResourceKey<CreativeModeTab> key = event.getTabKey();
        if (key.equals(CriticalHitsMod.CRITICAL_TAB))   CriticalHitsMod.fillCriticalTab(event);
        else if (key.equals(CriticalHitsMod.ATTACK_TAB)) CriticalHitsMod.fillAttackTab(event);
        else if (key.equals(CriticalHitsMod.DEFENSE_TAB))  CriticalHitsMod.fillDefenseTab(event);
        else if (key.equals(CriticalHitsMod.UTILITY_TAB))  CriticalHitsMod.fillUtilityTab(event);
        else if (key.equals(CriticalHitsMod.ATTRIBUTE_TAB)) CriticalHitsMod.fillAttributeTab(event);
        else if (key.equals(CriticalHitsMod.PRESET_TAB))    CriticalHitsMod.fillPresetTab(event);
    }

    // ============================================================
    // 战利品注入
    // ============================================================

    private void onLootTableLoad(LootTableLoadEvent event) {
        // A null name yields a null key, and the table is then left untouched.
        Identifier keyId = event.getName();
        ResourceKey<LootTable> key = keyId != null
                ? ResourceKey.create(Registries.LOOT_TABLE, keyId)
                : null;
        if (key != null && CriticalHitsMod.shouldInjectLootTable(key)) {
            try {
                // 将事件中的 LootTable 转为 Builder 进行追加池操作
                // 通过反射导出当前表中的池到 Builder
                LootTable table = event.getTable();
                // The builder starts empty, so the loaded table's pools are copied in first to
                // keep its original drops.
                LootTable.Builder builder = LootTable.lootTable();

                // 使用反射复制 pools
                java.lang.reflect.Field poolsField =
                        LootTable.class.getDeclaredField("pools");
                poolsField.setAccessible(true);
                // Reads the table's private field by name; if the field is missing or
                // inaccessible, the exception goes to the catch and the event keeps its original
                // table.
                java.util.List<?> pools = (java.util.List<?>) poolsField.get(table);
                // withPool takes only a pool builder, so built pools go into the builder's own
                // private pools list.
                java.lang.reflect.Field builderPoolsField = LootTable.Builder.class.getDeclaredField("pools");
                builderPoolsField.setAccessible(true);
                Object builderPools = builderPoolsField.get(builder);
                // add is resolved on the list's runtime class with an Object parameter, which
                // matches List.add(E) after erasure.
                java.lang.reflect.Method addPool = builderPools.getClass().getMethod("add", Object.class);

                // 将原有池添加到 builder
                for (Object pool : pools) {
                    // Only LootPool elements are copied; any other element is skipped.
                    if (pool instanceof net.minecraft.world.level.storage.loot.LootPool lootPool) {
                        addPool.invoke(builderPools, lootPool);
                    }
                }

                // Injected pools are appended after the copied ones.
                CriticalHitsMod.injectLootToTable(builder, null);
                // The table is replaced only after every earlier step succeeded; any exception
                // before this point leaves the loaded table in place.
                event.setTable(builder.build());
                CriticalHitsMod.LOGGER.info("[MDS Loot] Injected (NeoForge): " + key);
            } catch (Exception e) {
                CriticalHitsMod.LOGGER.warn("[MDS Loot] Failed to inject: " + key, e);
            }
        }
    }

    // ============================================================
    // 命令
    // ============================================================

    private void onRegisterCommands(RegisterCommandsEvent event) {
        // All command registration happens in CriticalHitsMod against the dispatcher this event
        // supplies.
        CriticalHitsMod.registerCommands(event.getDispatcher());
    }
}

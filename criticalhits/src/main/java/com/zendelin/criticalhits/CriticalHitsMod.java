/*
 * Creates the mod's shared objects once in init(): config, items, block, menus, effects, potions
 * and creative tabs, all held in static fields. registerAll then passes each one to a platform
 * Registrar as a supplier of that field. init must therefore run first, or the suppliers hand out
 * null. The tab fill methods and loot injection both resolve enchantments through the platform
 * registry hook. They emit enchanted books, and loot weights and levels come from
 * CriticalHitsConfig. registerCommands adds /mds selftest.
 */
package com.zendelin.criticalhits;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.mojang.brigadier.CommandDispatcher;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetEnchantmentsFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modern Damage System — 公共核心：注册对象、创造物品栏、战利品注入与命令。
 * 平台入口先设置 platform* 钩子，再调用 {@link #init()}，然后把 {@link #registerAll} 交出的对象注册到各自的注册表。
 */
public final class CriticalHitsMod {
    public static final String MOD_ID = "criticalhits";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** 平台钩子：某 mod 是否已加载。 */
    public static Predicate<String> platformIsModLoaded = id -> false;
    /** 平台钩子：当前服务端的注册表，无服务端时为 null。 */
    public static Supplier<HolderLookup.Provider> platformRegistryAccess = () -> null;

    /**
     * The key path doubles as the registration name in registerAll and as the title suffix, e.g.
     * "attack" gives itemGroup.criticalhits.attack.
     */
    public static final ResourceKey<CreativeModeTab> CRITICAL_TAB = tabKey("critical");
    public static final ResourceKey<CreativeModeTab> ATTACK_TAB = tabKey("attack");
    public static final ResourceKey<CreativeModeTab> DEFENSE_TAB = tabKey("defense");
    public static final ResourceKey<CreativeModeTab> UTILITY_TAB = tabKey("utility");
    public static final ResourceKey<CreativeModeTab> ATTRIBUTE_TAB = tabKey("attribute");
    public static final ResourceKey<CreativeModeTab> PRESET_TAB = tabKey("preset");

    // 各系列创造物品栏里的附魔（每个附魔按 1..max 各放一本书）
    private static final String[] CRITICAL_SERIES = {"critical_rate", "critical_damage", "critical_resistance"};
    /**
     * Plain ids; each is turned into criticalhits:<id> when its enchantment is looked up.
     */
    private static final String[] ATTACK_SERIES = {"percentage_damage", "armor_penetration", "life_steal", "bonus_damage",
            "true_damage", "splash_damage", "execute", "frost", "poison", "armor_shatter", "vulnerability"};
    private static final String[] DEFENSE_SERIES = {"damage_reduction", "armor_defense", "max_health", "thorns_reflect",
            "shield", "knockback_resistance"};
    private static final String[] ATTRIBUTE_SERIES = {"attack_speed", "movement_speed", "attack_range",
            "attack_speed_curse", "movement_speed_curse", "attack_range_curse"};

    /**
     * Null until init() runs; the creative-tab icons and registerAll suppliers read it lazily.
     */
    public static Item CRITICAL_COIN;
    private static Item recipeBook;
    private static Block stationBlock;
    private static BlockItem stationBlockItem;
    private static MenuType<CriticalStationMenu> stationMenu;
    private static MenuType<RecipeBookMenu> recipeBookMenu;
    private static MobEffect armorBreak;
    private static MobEffect vulnerability;
    /**
     * LinkedHashMap keeps put order, so potions register and appear in the utility tab in the
     * order init adds them.
     */
    private static final Map<String, Potion> POTIONS = new LinkedHashMap<>();
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();

    private CriticalHitsMod() {}

    /** 注册回调：(注册表 key, 名称, 对象提供者)。 */
    @FunctionalInterface
    public interface Registrar {
        void register(ResourceKey<? extends Registry<?>> registryKey, String name, Supplier<?> supplier);
    }

    public static void init() {
        // Loads or creates the JSON config before AutoConfig's apply() writes the GUI values into
        // it.
        CriticalHitsConfig.get();
        // 配置界面的数据：载入和每次保存时写入 CriticalHitsConfig
        ConfigHolder<MdsClothConfig> gui = AutoConfig.register(MdsClothConfig.class, GsonConfigSerializer::new);
        gui.getConfig().apply();
        gui.registerSaveListener((holder, config) -> {
            config.apply();
            return InteractionResult.SUCCESS;
        });
        CRITICAL_COIN = new Item(new Item.Properties());
        recipeBook = new Item(new Item.Properties().stacksTo(1));
        stationBlock = new CriticalStationBlock(Block.Properties.of());
        stationBlockItem = new BlockItem(stationBlock, new Item.Properties());
        stationMenu = new MenuType<>(CriticalStationMenu::new);
        recipeBookMenu = new MenuType<>(RecipeBookMenu::new);
        armorBreak = new ArmorBreakEffect();
        vulnerability = new MobEffect(MobEffectCategory.HARMFUL, 0x8B0000) {};
        // Potion effects take Holder<MobEffect>, so both effect objects are wrapped before the
        // Potion instances below are built.
        Holder<MobEffect> vuln = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(vulnerability);
        Holder<MobEffect> armor = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(armorBreak);
        // Durations are in ticks: 3600 is three minutes at 20 ticks per second; the strong
        // variants last 1800 ticks (90 s) at amplifier 1, i.e. level II.
        POTIONS.put("vulnerability", new Potion("vulnerability", new MobEffectInstance(vuln, 3600)));
        POTIONS.put("strong_vulnerability", new Potion("strong_vulnerability", new MobEffectInstance(vuln, 1800, 1)));
        POTIONS.put("armor_break", new Potion("armor_break", new MobEffectInstance(armor, 3600)));
        POTIONS.put("strong_armor_break", new Potion("strong_armor_break", new MobEffectInstance(armor, 1800, 1)));
        // Each tab gets only a translated title and a coin icon here; the icon supplier reads
        // CRITICAL_COIN when it is drawn, and the coin has already been assigned above.
        for (ResourceKey<CreativeModeTab> key : new ResourceKey[]{CRITICAL_TAB, ATTACK_TAB, DEFENSE_TAB, UTILITY_TAB, ATTRIBUTE_TAB, PRESET_TAB}) {
            TABS.put(key, CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.criticalhits." + key.identifier().getPath()))
                    .icon(() -> new ItemStack(CRITICAL_COIN))
                    .build());
        }
    }

    public static void registerAll(Registrar registrar) {
        // Each supplier returns the static field at call time, so this must run after init(); the
        // block is registered before the BlockItem that wraps it.
        registrar.register(Registries.BLOCK, "critical_station", () -> stationBlock);
        registrar.register(Registries.ITEM, "critical_coin", () -> CRITICAL_COIN);
        registrar.register(Registries.ITEM, "recipe_book", () -> recipeBook);
        registrar.register(Registries.ITEM, "critical_station", () -> stationBlockItem);
        registrar.register(Registries.MENU, "critical_station", () -> stationMenu);
        registrar.register(Registries.MENU, "recipe_book", () -> recipeBookMenu);
        registrar.register(Registries.MOB_EFFECT, "armor_break", () -> armorBreak);
        registrar.register(Registries.MOB_EFFECT, "vulnerability", () -> vulnerability);
        // Each potion's map key becomes its registration name, e.g. "strong_armor_break".
        POTIONS.forEach((name, potion) -> registrar.register(Registries.POTION, name, () -> potion));
        // Tabs register under their key path, e.g. "preset".
        TABS.forEach((key, tab) -> registrar.register(Registries.CREATIVE_MODE_TAB, key.identifier().getPath(), () -> tab));
    }

    public static Item coinItem() { return CRITICAL_COIN; }
    public static Item recipeBookItem() { return recipeBook; }
    public static Item stationBlockItem() { return stationBlockItem; }
    public static MenuType<CriticalStationMenu> stationMenu() { return stationMenu; }
    public static MenuType<RecipeBookMenu> recipeBookMenu() { return recipeBookMenu; }

    // ====================== 创造物品栏 ======================

    public static void fillCriticalTab(CreativeModeTab.Output output) { addBooks(output, CRITICAL_SERIES, false); }
    public static void fillAttackTab(CreativeModeTab.Output output) { addBooks(output, ATTACK_SERIES, false); }
    public static void fillDefenseTab(CreativeModeTab.Output output) { addBooks(output, DEFENSE_SERIES, false); }
    public static void fillAttributeTab(CreativeModeTab.Output output) { addBooks(output, ATTRIBUTE_SERIES, false); }
    public static void fillPresetTab(CreativeModeTab.Output output) { addBooks(output, MdsAdvancements.ENCH_IDS, true); }

    /**
     * Utility entries are the coin, the station block, the recipe book, then one potion bottle per
     * entry in POTIONS.
     */
    public static void fillUtilityTab(CreativeModeTab.Output output) {
        output.accept(new ItemStack(CRITICAL_COIN));
        output.accept(new ItemStack(stationBlockItem));
        output.accept(new ItemStack(recipeBook));
        for (Potion potion : POTIONS.values()) {
            output.accept(PotionContents.createItemStack(Items.POTION, BuiltInRegistries.POTION.wrapAsHolder(potion)));
        }
    }

    /** 每个附魔放 1..max 级的附魔书（maxOnly 时只放满级）；找不到 holder 的附魔跳过。 */
    private static void addBooks(CreativeModeTab.Output output, String[] ids, boolean maxOnly) {
        for (String id : ids) {
            Holder<Enchantment> holder = getEnchantmentHolder(Identifier.fromNamespaceAndPath(MOD_ID, id));
            if (holder == null) continue;
            int max = holder.value().getMaxLevel();
            for (int level = maxOnly ? max : 1; level <= max; level++) {
                ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                // Starts from an empty copy so each book carries exactly one enchantment.
                ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                enchantments.set(holder, level);
                book.set(DataComponents.STORED_ENCHANTMENTS, enchantments.toImmutable());
                output.accept(book);
            }
        }
    }

    // ====================== 附魔查找 ======================

    public static Holder<Enchantment> getEnchantmentHolder(Identifier id, HolderLookup.Provider registries) {
        if (registries == null) return null;
        return registries.lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, id)).orElse(null);
    }

    public static Holder<Enchantment> getEnchantmentHolder(Identifier id) {
        // Uses whatever registry access the platform hook supplies at call time.
        return getEnchantmentHolder(id, platformRegistryAccess.get());
    }

    // ====================== 战利品注入 ======================

    /** 只注入原版箱子战利品表（minecraft:chests/...）。 */
    public static boolean shouldInjectLootTable(ResourceKey<LootTable> key) {
        // Example: minecraft:chests/simple_dungeon passes, while minecraft:entities/zombie and
        // modded chest tables do not.
        Identifier id = key.identifier();
        return id.getNamespace().equals("minecraft") && id.getPath().startsWith("chests/");
    }

    /**
     * 追加一个池（1 次抽取）：每个开启的附魔一个条目，附魔书等级在 1..max_level 间随机，
     * 权重为配置权重；总控开启时再乘以 master_weight/20 并四舍五入。权重为 0 的不加入，没有条目则不加池。
     */
    public static void injectLootToTable(LootTable.Builder builder, HolderLookup.Provider registries) {
        // A provider passed in takes priority; otherwise the platform hook is used, and if both
        // are null no holders resolve and no pool is added.
        HolderLookup.Provider lookup = registries != null ? registries : platformRegistryAccess.get();
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        LootPool.Builder pool = LootPool.lootPool().setRolls(ConstantValue.exactly(1));
        boolean any = false;
        for (String id : MdsAdvancements.ENCH_IDS) {
            CriticalHitsConfig.LootEnchantmentConfig lc = cfg.loot_enchantments.get(id);
            // Ids with no config entry, or disabled ones, are skipped.
            if (lc == null || !lc.enabled) continue;
            // Master weight 20 means ×1. Example: weight 10 with master 30 gives 10×1.5=15; with
            // master 5 it gives 2.5, which Math.round turns into 3; with master 0 it gives 0, and
            // that entry is dropped below.
            int weight = cfg.master_weight_enabled ? (int) Math.round(lc.weight * (cfg.master_weight / 20.0)) : lc.weight;
            Holder<Enchantment> holder = getEnchantmentHolder(Identifier.fromNamespaceAndPath(MOD_ID, id), lookup);
            if (weight <= 0 || holder == null) continue;
            pool.add(LootItem.lootTableItem(Items.ENCHANTED_BOOK).setWeight(weight)
                    .apply(new SetEnchantmentsFunction.Builder()
                            .withEnchantment(holder, UniformGenerator.between(1, Math.max(1, lc.max_level)))));
            any = true;
        }
        // Without any valid entry the pool is left out, so the table never gets an empty pool.
        if (any) builder.withPool(pool);
    }

    // ====================== 命令 ======================

    /** /mds selftest（权限 2）：运行合成自测并回报结果。 */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("mds")
                .then(Commands.literal("selftest")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            String summary = MdsCraftingSelfTest.runAndSummarize(context.getSource().getServer());
                            context.getSource().sendSuccess(() -> Component.literal(summary), false);
                            return 1;
                        })));
    }

    /**
     * Example: "attack" gives the key criticalhits:attack in the creative-tab registry.
     */
    private static ResourceKey<CreativeModeTab> tabKey(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath(MOD_ID, name));
    }
}

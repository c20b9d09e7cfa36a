/*
 * Grants this mod's advancements to server players and pays the configured XP and coin rewards for
 * newly completed ones. tick runs scan on every online player once per 20 calls. scan reads
 * enchantment levels across the whole inventory, held items, owned items, potions and the shared
 * config, and calls award for each condition met. Other game code calls the on* methods to award
 * event-driven ones. award is the single grant path: it looks up the holder, skips completed
 * advancements, then calls grantReward and revealIfSecret. selfTest logs how many of the expected
 * advancement ids the server actually loaded.
 */
package com.zendelin.criticalhits;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 成就引擎。
 *
 *  - 全部成就由 JSON 定义，本类负责：
 *    1) {@link #award}：精准发放单个成就；
 *    2) {@link #tick}：节流扫描，自动发放"轮询型"成就。
 *  - 触发型：由外部显式调用对应 on*。
 *  - 加载自检：{@link #selfTest} 输出"已加载 X/66"，缺失会 WARN。
 *
 * 主成就 40 个 + track_* 26 个，共 66 个 advancement。
 */
public final class MdsAdvancements {
    /**
     * Only static members exist, so the constructor is private and no instances are made.
     */
    private MdsAdvancements() {
    }

    /**
     * Namespace used to build every advancement id and every enchantment id that this class
     * compares against.
     */
    private static final String NS = "criticalhits";
    /** 发放成就时使用的 criterion 名。 */
    private static final String CRITERION = "trigger";
    /**
     * Shared call counter for tick's throttle; it is only advanced, never reset.
     */
    private static int tickCounter = 0;

    // ============ 40 个主成就 ID ============
    public static final String[] ICON_IDS = {
            "root", "first_critical_book", "max_critical",
            "damage_master", "forty_meter_blade", "high_damage",
            "true_damage", "execute_master", "dragonslayer", "splash_master",
            "clean_sweep", "shield_enchant", "armor_defense", "max_health", "damage_reduction",
            "unkillable", "reflect_kill",
            "craft_mds_station", "bookworm", "collector", "collect_all", "rich",
            "hardcore_mode", "tuner",
            "attack_speed", "movement_speed", "attack_range", "all_attributes",
            "frost", "poison", "armor_shatter", "vulnerability", "all_debuffs",
            "quadruple_torment", "new_look", "mixologist", "ultimate_master", "graduated",
            "self_inflicted", "bigger_is_better",
    };

    // ============ 26 个附魔 ID（每个对应一个 track_<id> 成就）============
    public static final String[] ENCH_IDS = {
            "critical_rate", "critical_damage", "critical_resistance",
            "percentage_damage", "armor_penetration",
            "life_steal", "vulnerability", "damage_reduction",
            "armor_defense", "max_health",
            "attack_speed", "movement_speed", "attack_range",
            "bonus_damage",
            "attack_speed_curse", "movement_speed_curse", "attack_range_curse",
            "true_damage", "splash_damage", "execute", "frost", "poison",
            "armor_shatter", "thorns_reflect", "shield", "knockback_resistance",
    };

    // ============ 成就 XP/硬币奖励 ============
    private static final Map<String, Integer> XP = new HashMap<>();
    /**
     * XP and COINS are filled from the same rows below, so both maps hold the same id set; ids
     * absent from them, such as the track_* ones, pay nothing.
     */
    private static final Map<String, Integer> COINS = new HashMap<>();

    static {
        // Each row is {advancement id, XP points, coin count}; the casts below assume that exact
        // shape, and a malformed row would fail class initialisation.
        Object[][] rewards = {
                {"root", 15, 0},
                {"first_critical_book", 15, 0},
                {"max_critical", 100, 8},
                {"damage_master", 100, 16},
                {"forty_meter_blade", 100, 0},
                {"high_damage", 40, 0},
                {"true_damage", 40, 0},
                {"execute_master", 40, 0},
                {"dragonslayer", 40, 4},
                {"splash_master", 40, 0},
                {"clean_sweep", 100, 0},
                {"shield_enchant", 15, 0},
                {"armor_defense", 15, 0},
                {"max_health", 15, 0},
                {"damage_reduction", 15, 0},
                {"unkillable", 100, 8},
                {"reflect_kill", 100, 0},
                {"craft_mds_station", 15, 2},
                {"bookworm", 15, 0},
                {"collector", 40, 5},
                {"collect_all", 100, 32},
                {"rich", 40, 10},
                {"hardcore_mode", 100, 8},
                {"tuner", 40, 0},
                {"attack_speed", 15, 0},
                {"movement_speed", 15, 0},
                {"attack_range", 15, 0},
                {"all_attributes", 100, 8},
                {"frost", 15, 0},
                {"poison", 15, 0},
                {"armor_shatter", 15, 0},
                {"vulnerability", 15, 0},
                {"all_debuffs", 100, 8},
                {"quadruple_torment", 100, 0},
                {"new_look", 15, 0},
                {"mixologist", 40, 4},
                {"ultimate_master", 200, 32},
                {"graduated", 300, 64},
                {"self_inflicted", 15, 1},
                {"bigger_is_better", 15, 0},
        };
        // A repeated id in the table would silently overwrite the earlier row's values in both
        // maps.
        for (Object[] r : rewards) {
            XP.put((String) r[0], (Integer) r[1]);
            COINS.put((String) r[0], (Integer) r[2]);
        }
    }

    /** 成就 → 需要同时拥有的附魔列表（全有即触发）。 */
    private static final Map<String, String[]> HAS_ALL = new HashMap<>();
    /** 成就 → 需要同时达到等级上限的附魔列表。 */
    private static final Map<String, String[]> ALL_MAX = new HashMap<>();

    static {
        // HAS_ALL needs every listed enchantment at level 1 or higher somewhere in the inventory,
        // and the enchantments may sit on different items.
        HAS_ALL.put("unkillable", new String[]{"shield", "damage_reduction", "armor_defense", "max_health"});
        HAS_ALL.put("all_attributes", new String[]{"attack_speed", "movement_speed", "attack_range"});
        HAS_ALL.put("all_debuffs", new String[]{"frost", "poison", "armor_shatter", "vulnerability"});

        // ALL_MAX needs each listed enchantment at its registry max level on some stack; scan
        // handles the ultimate_master entry separately because it has an alternative armour route.
        ALL_MAX.put("damage_master", new String[]{"critical_rate", "critical_damage", "percentage_damage", "true_damage"});
        ALL_MAX.put("ultimate_master", new String[]{"critical_rate", "critical_damage", "percentage_damage", "bonus_damage", "armor_penetration",
                "life_steal", "attack_speed", "attack_range", "true_damage", "splash_damage", "execute", "frost", "poison",
                "armor_shatter", "vulnerability"});
    }

    /** 护甲向附魔：背包中任一件物品全部达到等级上限即触发 ultimate_master。 */
    private static final String[] ARMOR_ENCH = {
            "critical_resistance", "damage_reduction", "armor_defense", "max_health",
            "movement_speed", "thorns_reflect", "shield", "knockback_resistance"
    };

    /** 秘密成就——达成时追加"揭晓"消息。 */
    private static final Set<String> SECRET = new HashSet<>(Arrays.asList(
            "bigger_is_better", "new_look", "self_inflicted", "hardcore_mode",
            "tuner", "mixologist", "reflect_kill", "quadruple_torment"));

    /* ============================================================
       节流扫描（每 20 tick = 1 秒）。
       ============================================================ */

    /**
     * 每 tick 调用；本方法自行节流。
     */
    public static void tick(MinecraftServer server) {
        // The null check comes before the counter update, so calls without a server do not advance
        // the throttle.
        if (server == null) return;
        // Pre-increment means the 20th, 40th, 60th call and so on pass through, giving one scan
        // per 20 calls.
        if (++tickCounter % 20 != 0) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Each player is scanned inside its own try, so an exception for one player is logged
            // and the remaining players are still scanned.
            try {
                scan(p);
            } catch (Throwable t) {
                CriticalHitsMod.LOGGER.warn("[Modern Damage System] 成就扫描异常", t);
            }
        }
    }

    /**
     * 扫一名玩家的物品栏与配置，把满足条件的状态型成就全部发放。
     * 触发型交给外部显式调用。
     */
    private static void scan(ServerPlayer p) {
        // track_* = 背包中拥有该附魔
        for (String e : ENCH_IDS) {
            // A track_ advancement is granted for each enchantment id found at any level on any
            // inventory stack, including stored enchantments on books.
            if (maxLevelOf(p, e) > 0) award(p, "track_" + e);
        }
        // 首书 = 拥有 critical_rate 任一等级
        if (maxLevelOf(p, "critical_rate") > 0) award(p, "first_critical_book");
        // 作用型 = 同名附魔 ≥ 1 即发放（shield_enchant 对应 shield 附魔）
        for (String e : new String[]{"true_damage", "shield_enchant", "armor_defense", "max_health",
                "damage_reduction", "attack_speed", "movement_speed", "attack_range",
                "frost", "poison", "armor_shatter", "vulnerability"}) {
            // Stripping "_enchant" maps the advancement shield_enchant to the enchantment shield;
            // the other names are used unchanged, since each advancement shares its enchantment's
            // id.
            if (maxLevelOf(p, e.replace("_enchant", "")) > 0) award(p, e);
        }
        // root = 任一 ENCH_ID ≥1 即触发
        for (String e : ENCH_IDS) {
            // This repeats the track loop's level checks, but it stops at the first enchantment
            // found because root needs only one.
            if (maxLevelOf(p, e) > 0) {
                // root is granted once any single MDS enchantment is present, so it comes along
                // with the first track_ grant.
                award(p, "root");
                break;
            }
        }
        // 满阶 = critical_rate ≥ 10 or critical_damage ≥ 10
        if (maxLevelOf(p, "critical_rate") >= 10 || maxLevelOf(p, "critical_damage") >= 10) {
            // Either enchantment alone at level 10 or more is enough; this uses a fixed 10 rather
            // than the registry max level.
            award(p, "max_critical");
        }
        // ALL_MAX：列表中附魔全部达到等级上限
        for (Map.Entry<String, String[]> e : ALL_MAX.entrySet()) {
            // 跳过 ultimate_master 用单独条件
            if (e.getKey().equals("ultimate_master")) continue;
            // The ALL_MAX map has no set order, which is harmless here because each entry is
            // checked on its own.
            if (allAtMax(p, e.getValue())) award(p, e.getKey());
        }
        // ultimate_master = 列表中附魔全部满阶，或任一件物品护甲向附魔全部满阶
        if (allAtMax(p, ALL_MAX.get("ultimate_master")) || anyArmorPieceFullyMaxed(p)) {
            // The award is granted if all fifteen listed enchantments are maxed across the
            // inventory, or if one single stack carries all eight ARMOR_ENCH enchantments at max.
            award(p, "ultimate_master");
        }
        // HAS_ALL：列表中附魔全部拥有
        for (Map.Entry<String, String[]> e : HAS_ALL.entrySet()) {
            // Each HAS_ALL entry is tested on its own, so one scan can grant several of these at
            // once.
            if (hasAll(p, e.getValue())) award(p, e.getKey());
        }
        // 四重折磨 → 主手 frost+poison+armor_shatter+vulnerability 共存即达成
        // 触发型：onAttackEnd 中也可触发；扫描兜底保证拿到
        if (hasAllOnHeld(p, new String[]{"frost", "poison", "armor_shatter", "vulnerability"})) {
            // This checks enchantments on the main-hand item only, whereas onAttackEnd grants the
            // same advancement from potion effects active on a target.
            award(p, "quadruple_torment");
        }
        // 收藏向
        if (countItem(p, CriticalHitsMod::stationBlockItem) > 0) {
            // Owning at least one station block item in any slot counts, whether it was crafted or
            // obtained another way.
            award(p, "craft_mds_station");
        }
        // The same ownership rule applies to the recipe book item.
        if (countItem(p, CriticalHitsMod::recipeBookItem) > 0) {
            award(p, "bookworm");
        }
        // kinds counts completed track_ advancements rather than current levels, so enchantments
        // that were owned earlier and later lost still count; the grants from the top of this same
        // scan are already included.
        int kinds = 0;
        for (String e : ENCH_IDS) {
            // isDone returns false for an advancement that did not load, so a missing track_ entry
            // lowers the count.
            if (isDone(p, "track_" + e)) kinds++;
        }
        // collector needs 10 distinct track_ completions, and collect_all needs all 26.
        if (kinds >= 10) award(p, "collector");
        if (kinds >= ENCH_IDS.length) award(p, "collect_all");
        // Coin counts add up across stacks: stacks of 64 and 36 give exactly 100 and grant rich.
        if (countItem(p, CriticalHitsMod::coinItem) >= 100) award(p, "rich");
        // 调配师 = 背包中 MDS 药水 ≥ 4 种
        if (countMdsPotions(p) >= 4) award(p, "mixologist");
        // 硬核模式 = 配置中任一战利品附魔 max_level >= 10
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        // hardcore_mode depends only on the shared server config, not on the player, so every
        // scanned player qualifies once any loot enchantment's max_level reaches 10. tuner,
        // new_look and bigger_is_better below follow the same rule, and graduated is checked last
        // so that awards from this same pass count toward it.
        for (CriticalHitsConfig.LootEnchantmentConfig lc : cfg.loot_enchantments.values()) {
            if (lc.max_level >= 10) {
                award(p, "hardcore_mode");
                break;
            }
        }
        // tuner = master_weight 启用且 ≥ 100
        if (cfg.master_weight_enabled && cfg.master_weight >= 100) award(p, "tuner");
        // 全新面貌 = HUD 风格 blood
        if ("blood".equalsIgnoreCase(cfg.hud_style)) award(p, "new_look");
        // 越大越好 = HUD 缩放 ≥ 2.0
        if (cfg.hud_scale >= 2.0f) award(p, "bigger_is_better");
        // graduated = 其余主成就全部达成（不含 track_*）
        if (allMainDone(p)) award(p, "graduated");
    }

    /* ============================================================
       触发型——外部显式调用。
       ============================================================ */

    /** 攻击命中，按本次伤害数值判定档位。 */
    public static void onDamageDealt(ServerPlayer p, float damage) {
        // The checks are independent: a hit of 20 grants only high_damage, while a hit of 45
        // grants both.
        if (damage >= 16.0f) award(p, "high_damage");
        if (damage >= 40.0f) award(p, "forty_meter_blade");
    }

    /** 处决命中。 */
    public static void onExecute(ServerPlayer p, LivingEntity target) {
        award(p, "execute_master");
        // execute_master is granted first, even when target is null; dragonslayer also needs a
        // target whose max health is at least 100.
        if (target != null && target.getMaxHealth() >= 100.0f) award(p, "dragonslayer");
    }

    /** 一次溅射命中数 ≥3 = splash_master；≥5 = clean_sweep。 */
    public static void onSplash(ServerPlayer p, int hitCount) {
        // A 4-hit splash grants only splash_master; a 5-hit one grants both, so clean_sweep never
        // comes without splash_master.
        if (hitCount >= 3) award(p, "splash_master");
        if (hitCount >= 5) award(p, "clean_sweep");
    }

    /** 一次被反伤击杀敌人。 */
    public static void onReflectKill(ServerPlayer p) {
        award(p, "reflect_kill");
    }

    /** 同一目标同时带有四种控制 debuff。 */
    public static void onQuadrupleDebuff(ServerPlayer p) {
        award(p, "quadruple_torment");
    }

    /** 死于 MDS 生物。 */
    public static void onKilledByMdsMob(ServerPlayer p) {
        award(p, "self_inflicted");
    }

    /** 实体任一装备槽是否带有任一 MDS 附魔。 */
    public static boolean hasAnyMdsEnchantment(LivingEntity e) {
        // A null entity counts as having no MDS enchantment.
        if (e == null) return false;
        try {
            // All equipment slots are checked against all 26 ids, and the first level above zero
            // ends the search with true.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack s = e.getItemBySlot(slot);
                for (String id : ENCH_IDS) {
                    // Levels come from CriticalHitsEnchantments rather than levelOn, so stored
                    // enchantments on books are not considered here.
                    if (CriticalHitsEnchantments.getEnchantmentLevel(Identifier.fromNamespaceAndPath(NS, id), s) > 0) return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            // Any error during the scan is treated as "no enchantment" instead of being passed to
            // the caller.
            return false;
        }
    }

    /** 攻击结束后判定目标是否同时带有四种控制效果。 */
    public static void onAttackEnd(ServerPlayer p, LivingEntity target) {
        // Without a target there are no effects to read, so nothing is awarded.
        if (target == null) return;
        try {
            // 检查目标当前是否同时有缓慢、中毒、易伤、破甲
            boolean slow = false, poison = false, vuln = false, shatter = false;
            // Each active effect is matched by namespace and path; effects whose registry key
            // cannot be unwrapped are skipped.
            for (var inst : target.getActiveEffects()) {
                var key = inst.getEffect().unwrapKey();
                if (key.isEmpty()) continue;
                Identifier id = key.get().identifier();
                // Two of the four effects must come from minecraft and two from criticalhits, and
                // all four must be active at the same moment.
                if (id.getNamespace().equals("minecraft") && id.getPath().equals("slowness")) slow = true;
                else if (id.getNamespace().equals("minecraft") && id.getPath().equals("poison")) poison = true;
                else if (id.getNamespace().equals("criticalhits") && id.getPath().equals("vulnerability")) vuln = true;
                else if (id.getNamespace().equals("criticalhits") && id.getPath().equals("armor_break")) shatter = true;
            }
            // Failures while reading effects are swallowed silently, so a failed check simply
            // grants nothing.
            if (slow && poison && vuln && shatter) award(p, "quadruple_torment");
        } catch (Throwable ignored) {
        }
    }

    /* ============================================================
       发放与读取。
       ============================================================ */

    /**
     * 给玩家发一个成就（criterion = "trigger"）。
     * <p>
     * 已达成会被 {@link net.minecraft.advancements.AdvancementProgress#isDone}
     * 判定跳过，避免重复奖励/广播。
     */
    public static boolean award(ServerPlayer p, String id) {
        // Returns true only when this call newly completed the advancement; false covers an
        // unknown id, an already-completed advancement, or an exception.
        try {
            AdvancementHolder h = holder(p, id);
            // An id the server did not load produces a null holder and is skipped without any log
            // message.
            if (h == null) return false;
            // This completion check is what makes repeated scans harmless: rewards and the reveal
            // message follow only a first completion.
            if (p.getAdvancements().getOrStartProgress(h).isDone()) return false;
            // The named criterion is granted, so the advancement definitions must declare a
            // criterion of this name.
            p.getAdvancements().award(h, CRITERION);
            // Rewards are paid before the secret reveal; if grantReward throws, the reveal message
            // is not sent and the failure is logged as an award failure.
            grantReward(p, id);
            revealIfSecret(p, id);
            return true;
        } catch (Throwable t) {
            // Exceptions are logged with the id and reported as false, so callers such as scan
            // keep going.
            CriticalHitsMod.LOGGER.warn("[Modern Damage System] 发放成就失败: " + id, t);
            return false;
        }
    }

    /** 秘密成就达成时发送名称+揭晓描述。 */
    private static void revealIfSecret(ServerPlayer p, String id) {
        // Only ids in SECRET get the extra chat message.
        if (!SECRET.contains(id)) return;
        try {
            // The message joins the translated title and the reveal text, both using
            // advancement.criticalhits.<id> keys, which the language files must provide.
            p.sendSystemMessage(net.minecraft.network.chat.Component.literal("§6[MDS] §e")
                    .append(net.minecraft.network.chat.Component.translatable("advancement.criticalhits." + id + ".title"))
                    .append(net.minecraft.network.chat.Component.literal(" §6达成！§7"))
                    .append(net.minecraft.network.chat.Component.translatable("advancement.criticalhits." + id + ".reveal")));
        } catch (Throwable ignored) {
        }
    }

    /** 取成就持有者。 */
    private static AdvancementHolder holder(ServerPlayer p, String id) {
        // Holders are resolved through the player's server on every call; a player with no server
        // yields null.
        MinecraftServer server = p.level().getServer();
        if (server == null) return null;
        return server.getAdvancements()
                .get(Identifier.fromNamespaceAndPath(NS, id));
    }

    /** 玩家是否已达成指定 id。 */
    private static boolean isDone(ServerPlayer p, String id) {
        AdvancementHolder h = holder(p, id);
        // An unloaded advancement counts as not done.
        return h != null && p.getAdvancements().getOrStartProgress(h).isDone();
    }

    /** 达成时按配置发 XP / 硬币奖励（仅 award 新达成时发，scan 重复不发）。 */
    private static void grantReward(ServerPlayer p, String id) {
        // A config switch turns off all payouts, including the chat notice, but it does not stop
        // the advancement from being granted.
        if (!CriticalHitsConfig.get().achievement_rewards_enabled) return;
        Integer xp = XP.get(id);
        // XP is only given when the amount is above zero, so rows with 0 pay no XP.
        if (xp != null && xp > 0) p.giveExperiencePoints(xp);
        Integer coins = COINS.get(id);
        if (coins != null && coins > 0) {
            // 硬币可能超过单堆上限：拆堆
            int times = (coins + 63) / 64;
            for (int i = 0; i < times; i++) {
                ItemStack part = new ItemStack(CriticalHitsMod.coinItem(),
                        Math.min(64, coins - i * 64));
                // Whatever does not fit in the inventory is dropped at the player instead.
                if (!p.getInventory().add(part)) p.drop(part, false, net.minecraft.util.Prediction.SERVER_ONLY);
            }
        }
        // This notice is sent even when the id has no XP or coin entry, since only the config
        // switch above skips it.
        p.sendSystemMessage(net.minecraft.network.chat.Component.literal("§6[MDS] 成就奖励已发放"));
    }

    /** 玩家已达成的主成就数；includeTrack 时另计 track_*。 */
    public static int doneCount(ServerPlayer p, boolean includeTrack) {
        // The result counts main advancements only, or also the track_ ones when includeTrack is
        // set, giving at most 40 or 66.
        int n = 0;
        for (String id : ICON_IDS) if (isDone(p, id)) n++;
        if (includeTrack) for (String e : ENCH_IDS) if (isDone(p, "track_" + e)) n++;
        return n;
    }

    /** 除 graduated 自身外的主成就全部达成（不含 track_*）。 */
    private static boolean allMainDone(ServerPlayer p) {
        // graduated is skipped so that it does not depend on itself; each of the other 39 ids must
        // be done, and an unloaded one blocks it.
        for (String id : ICON_IDS) {
            if (id.equals("graduated")) continue;
            if (!isDone(p, id)) return false;
        }
        return true;
    }

    /** 玩家身上所有物品栈中 enchantId 的最高等级。 */
    public static int maxLevelOf(ServerPlayer p, String enchantId) {
        // Scans every inventory slot and keeps the highest level found on any single stack; it
        // returns 0 when the enchantment is absent.
        int best = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            best = Math.max(best, levelOn(p.getInventory().getItem(i), enchantId));
        }
        return best;
    }

    /** 单件物品上 enchantId 的等级——含 stored_enchantments（附魔书）。 */
    private static int levelOn(ItemStack stack, String enchantId) {
        // Levels are read from both the item's applied enchantments and its stored enchantments,
        // so an enchanted book counts the same as gear.
        if (stack == null || stack.isEmpty()) return 0;
        int best = levelFrom(stack.getEnchantments(), enchantId);
        net.minecraft.world.item.enchantment.ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (stored != null) best = Math.max(best, levelFrom(stored, enchantId));
        return best;
    }

    /**
     * Only entries whose registry key is in this mod's namespace and whose path equals enchantId
     * count; entries without a key are skipped.
     */
    private static int levelFrom(net.minecraft.world.item.enchantment.ItemEnchantments ench, String enchantId) {
        if (ench == null || ench.isEmpty()) return 0;
        int best = 0;
        for (java.util.Map.Entry<net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> entry : ench.entrySet()) {
            java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.item.enchantment.Enchantment>> key = entry.getKey().unwrapKey();
            if (key.isEmpty()) continue;
            if (!key.get().identifier().getNamespace().equals(NS)) continue;
            if (!key.get().identifier().getPath().equals(enchantId)) continue;
            best = Math.max(best, entry.getValue());
        }
        return best;
    }

    /** 主手物品是否同时拥有 ids 中每一个附魔。 */
    private static boolean hasAllOnHeld(ServerPlayer p, String[] ids) {
        // Only the main-hand stack is checked, and every id must have a level of at least 1; an
        // empty hand fails through levelOn returning 0.
        ItemStack held = p.getMainHandItem();
        for (String id : ids) if (levelOn(held, id) <= 0) return false;
        return true;
    }

    /**
     * 加载自检：扫 server.getAdvancements()，输出
     * "成就加载 X/66"，缺失会 WARN 并列出缺失项。
     */
    public static void selfTest(MinecraftServer server) {
        // Each main id and each track_ id is looked up separately, and missing ones are named in
        // the warning; with everything loaded the total is 66.
        if (server == null) return;
        int ok = 0;
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String id : ICON_IDS) {
            Identifier aid = Identifier.fromNamespaceAndPath(NS, id);
            if (server.getAdvancements().get(aid) != null) ok++;
            else missing.add(id);
        }
        for (String e : ENCH_IDS) {
            Identifier aid = Identifier.fromNamespaceAndPath(NS, "track_" + e);
            if (server.getAdvancements().get(aid) != null) ok++;
            else missing.add("track_" + e);
        }
        if (missing.isEmpty()) {
            CriticalHitsMod.LOGGER.info("[MDS \u81ea\u68c0] \u6210\u5c31\u52a0\u8f7d " + ok + "/" +
                    (ICON_IDS.length + ENCH_IDS.length) + " \u2705");
        } else {
            CriticalHitsMod.LOGGER.warn("[MDS \u81ea\u68c0] \u6210\u5c31\u53ea\u52a0\u8f7d\u4e86 " + ok + "/" +
                    (ICON_IDS.length + ENCH_IDS.length) + "\uff0c\u7f3a\u5931: " + missing);
        }
    }

    /**
     * True only when each id is present at level 1 or higher somewhere in the inventory.
     */
    private static boolean hasAll(ServerPlayer p, String[] ids) {
        for (String id : ids) if (maxLevelOf(p, id) <= 0) return false;
        return true;
    }

    /**
     * Compares the best level in the inventory with the registry max for each id; the items may
     * differ per id.
     */
    private static boolean allAtMax(ServerPlayer p, String[] ids) {
        // 等级上限通过 registry value 的 getMaxLevel() 取
        for (String id : ids) if (maxLevelOf(p, id) < maxLevelOfEnchant(id)) return false;
        return true;
    }

    /** 取附魔 holder 的 maxLevel；未加载返回 10。 */
    private static int maxLevelOfEnchant(String id) {
        // Falls back to 10 when the enchantment holder is null or the lookup throws, so maxing
        // then means reaching level 10.
        try {
            net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> holder =
                    CriticalHitsMod.getEnchantmentHolder(Identifier.fromNamespaceAndPath(NS, id));
            return holder == null ? 10 : holder.value().getMaxLevel();
        } catch (Throwable ignored) {
            return 10;
        }
    }

    /**
     * Unlike allAtMax, all eight ARMOR_ENCH enchantments must be maxed on the same stack for it to
     * return true.
     */
    private static boolean anyArmorPieceFullyMaxed(ServerPlayer p) {
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s == null || s.isEmpty()) continue;
            boolean all = true;
            for (String e : ARMOR_ENCH) if (levelOn(s, e) < maxLevelOfEnchant(e)) {
                all = false;
                break;
            }
            if (all) return true;
        }
        return false;
    }

    /**
     * Sums stack counts for the supplied item; if the supplier or the scan throws, the partial
     * count reached so far is returned.
     */
    private static int countItem(ServerPlayer p, java.util.function.Supplier<net.minecraft.world.item.Item> item) {
        int n = 0;
        try {
            net.minecraft.world.item.Item target = item.get();
            for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
                ItemStack s = p.getInventory().getItem(i);
                if (!s.isEmpty() && s.is(target)) n += s.getCount();
            }
        } catch (Throwable ignored) {
        }
        return n;
    }

    /**
     * 调配师：统计背包中不同 MDS 药水的种类数。
     * <p>
     * 扫药水瓶 PotionContents 的 potion，其字符串含 "criticalhits" 即计为一种。
     */
    private static int countMdsPotions(ServerPlayer p) {
        // Distinct potions are keyed by the potion holder's string form, so two bottle types
        // holding the same potion count once.
        Set<String> types = new HashSet<>();
        try {
            for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
                ItemStack s = p.getInventory().getItem(i);
                if (s.isEmpty() || (!s.is(net.minecraft.world.item.Items.POTION)
                        && !s.is(net.minecraft.world.item.Items.SPLASH_POTION)
                        && !s.is(net.minecraft.world.item.Items.LINGERING_POTION))) continue;
                net.minecraft.world.item.alchemy.PotionContents contents =
                        s.get(DataComponents.POTION_CONTENTS);
                if (contents == null) continue;
                if (contents.potion().isEmpty()) continue;
                String id = contents.potion().get().toString();
                // Only potions whose string form contains the mod namespace are counted; vanilla
                // potions are ignored.
                if (id.contains("criticalhits")) types.add(id);
            }
        } catch (Throwable ignored) {
        }
        // Returns the number of distinct entries collected before any error; scan grants
        // mixologist when this reaches 4.
        return types.size();
    }
}

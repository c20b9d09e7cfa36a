/*
 * AutoConfig-backed GUI settings stored in a separate file from CriticalHitsConfig. There is a
 * master weight switch and value, plus three public fields per enchantment id: loot_<id>,
 * loot_weight_<id> and loot_max_level_<id>. apply() copies the master values and, for each id in
 * MdsAdvancements.ENCH_IDS, looks up its three fields by name through reflection. It then writes
 * the values into the shared config and saves it. HUD settings are not part of this class, so
 * apply() leaves them unchanged.
 */
package com.zendelin.criticalhits;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

/**
 * 配置界面（AutoConfig）的数据：全局权重总控，以及每个附魔的战利品开关 loot_*、权重 loot_weight_*、
 * 最高等级 loot_max_level_*。载入时和界面保存时由 {@link #apply()} 写入 {@link CriticalHitsConfig}。
 */
@Config(name = "criticalhits_gui")
public class MdsClothConfig implements ConfigData {
    public boolean master_weight_enabled = false;
    /**
     * 20 is the neutral value: loot injection multiplies each weight by master_weight/20 when the
     * master switch is on.
     */
    public int master_weight = 20;
    /**
     * Each id in ENCH_IDS needs all three fields under exactly these names, and they must be
     * public, because apply() finds them with getField.
     */
    public boolean loot_critical_rate = true;
    public int loot_weight_critical_rate = 10;
    public int loot_max_level_critical_rate = 5;
    public boolean loot_critical_damage = true;
    public int loot_weight_critical_damage = 10;
    public int loot_max_level_critical_damage = 5;
    public boolean loot_critical_resistance = true;
    public int loot_weight_critical_resistance = 10;
    public int loot_max_level_critical_resistance = 5;
    public boolean loot_percentage_damage = true;
    public int loot_weight_percentage_damage = 10;
    public int loot_max_level_percentage_damage = 5;
    public boolean loot_armor_penetration = true;
    public int loot_weight_armor_penetration = 10;
    public int loot_max_level_armor_penetration = 5;
    public boolean loot_life_steal = true;
    public int loot_weight_life_steal = 10;
    public int loot_max_level_life_steal = 5;
    public boolean loot_vulnerability = true;
    public int loot_weight_vulnerability = 10;
    public int loot_max_level_vulnerability = 5;
    public boolean loot_damage_reduction = true;
    public int loot_weight_damage_reduction = 10;
    public int loot_max_level_damage_reduction = 5;
    public boolean loot_armor_defense = true;
    public int loot_weight_armor_defense = 10;
    public int loot_max_level_armor_defense = 5;
    public boolean loot_max_health = true;
    public int loot_weight_max_health = 10;
    public int loot_max_level_max_health = 5;
    public boolean loot_attack_speed = true;
    public int loot_weight_attack_speed = 10;
    public int loot_max_level_attack_speed = 5;
    public boolean loot_movement_speed = true;
    public int loot_weight_movement_speed = 10;
    public int loot_max_level_movement_speed = 5;
    public boolean loot_attack_range = true;
    public int loot_weight_attack_range = 10;
    public int loot_max_level_attack_range = 5;
    public boolean loot_bonus_damage = true;
    public int loot_weight_bonus_damage = 10;
    public int loot_max_level_bonus_damage = 5;
    public boolean loot_attack_speed_curse = true;
    public int loot_weight_attack_speed_curse = 10;
    public int loot_max_level_attack_speed_curse = 5;
    public boolean loot_movement_speed_curse = true;
    public int loot_weight_movement_speed_curse = 10;
    public int loot_max_level_movement_speed_curse = 5;
    public boolean loot_attack_range_curse = true;
    public int loot_weight_attack_range_curse = 10;
    public int loot_max_level_attack_range_curse = 5;
    public boolean loot_true_damage = true;
    public int loot_weight_true_damage = 10;
    public int loot_max_level_true_damage = 5;
    public boolean loot_splash_damage = true;
    public int loot_weight_splash_damage = 10;
    public int loot_max_level_splash_damage = 5;
    public boolean loot_execute = true;
    public int loot_weight_execute = 10;
    public int loot_max_level_execute = 5;
    public boolean loot_frost = true;
    public int loot_weight_frost = 10;
    public int loot_max_level_frost = 5;
    public boolean loot_poison = true;
    public int loot_weight_poison = 10;
    public int loot_max_level_poison = 5;
    public boolean loot_armor_shatter = true;
    public int loot_weight_armor_shatter = 10;
    public int loot_max_level_armor_shatter = 5;
    public boolean loot_thorns_reflect = true;
    public int loot_weight_thorns_reflect = 10;
    public int loot_max_level_thorns_reflect = 5;
    public boolean loot_shield = true;
    public int loot_weight_shield = 10;
    public int loot_max_level_shield = 5;
    public boolean loot_knockback_resistance = true;
    public int loot_weight_knockback_resistance = 10;
    public int loot_max_level_knockback_resistance = 5;

    /** 把这里的值写入 CriticalHitsConfig 并保存：成就随即读到，战利品表在服务器启动载入时读取。 */
    public void apply() {
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        cfg.master_weight_enabled = master_weight_enabled;
        cfg.master_weight = master_weight;
        try {
            // Walks the id list rather than these fields, so a field with no matching id is
            // ignored.
            for (String id : MdsAdvancements.ENCH_IDS) {
                CriticalHitsConfig.LootEnchantmentConfig loot =
                        cfg.loot_enchantments.computeIfAbsent(id, k -> new CriticalHitsConfig.LootEnchantmentConfig());
                // getBoolean/getInt read this instance's values; a missing or wrongly typed field
                // throws and stops the copy.
                loot.enabled = MdsClothConfig.class.getField("loot_" + id).getBoolean(this);
                loot.weight = MdsClothConfig.class.getField("loot_weight_" + id).getInt(this);
                loot.max_level = MdsClothConfig.class.getField("loot_max_level_" + id).getInt(this);
            }
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so a field that does not match an id fails loudly at load or save
            // time.
            throw new IllegalStateException(e);
        }
        // Writes the merged result to criticalhits.json; values already copied stay in memory even
        // if the write fails and is only logged.
        CriticalHitsConfig.save();
    }
}

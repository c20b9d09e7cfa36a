/*
 * Keeps one shared config object in a static field, loaded lazily on the first get() from
 * config/criticalhits.json. If the file is missing, unreadable or parses to null, defaults are
 * built and written straight back. save() serializes whatever get() returns, so calling it first
 * also triggers the load. Both methods synchronize on the class, and get() calls save() while it
 * holds that lock; this works because Java monitors are reentrant.
 */
package com.zendelin.criticalhits;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 模组配置：config/criticalhits.json，首次使用时读取，不存在则写入默认值。
 */
public final class CriticalHitsConfig {
    private static final Path FILE = Path.of("config", "criticalhits.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stays null until the first get(); after that every caller shares and mutates this one
     * instance.
     */
    private static ConfigData data;

    private CriticalHitsConfig() {}

    /** 单个附魔的战利品设置。 */
    public static class LootEnchantmentConfig {
        public boolean enabled = true;
        public int weight = 10;
        public int max_level = 5;
    }

    public static class ConfigData {
        public Map<String, LootEnchantmentConfig> loot_enchantments = new LinkedHashMap<>();
        public boolean master_weight_enabled = false;
        public int master_weight = 20;
        public boolean achievement_rewards_enabled = true;
        public boolean hud_enabled = true;
        public int hud_x = 10;
        public int hud_y = 10;
        public float hud_scale = 1.0f;
        /** "classic" 或 "blood"。 */
        public String hud_style = "classic";

        /**
         * Seeds one default entry (enabled, weight 10, max level 5) for each id in
         * MdsAdvancements.ENCH_IDS, so a fresh config lists every enchantment.
         */
        public ConfigData() {
            for (String id : MdsAdvancements.ENCH_IDS) loot_enchantments.put(id, new LootEnchantmentConfig());
        }
    }

    public static synchronized ConfigData get() {
        if (data == null) {
            if (Files.exists(FILE)) {
                try (Reader in = Files.newBufferedReader(FILE)) {
                    // Gson returns null for an empty file, which the null check below then treats
                    // like a missing file.
                    data = GSON.fromJson(in, ConfigData.class);
                } catch (IOException | RuntimeException e) {
                    // Parse errors are RuntimeExceptions in Gson, so a malformed file is logged
                    // here and replaced with defaults instead of aborting startup.
                    CriticalHitsMod.LOGGER.warn("[Modern Damage System] 配置读取失败，使用默认值: {}", FILE, e);
                }
            }
            if (data == null) {
                data = new ConfigData();
                // data is assigned before save() runs, so the get() inside save() returns it at
                // once instead of recursing.
                save();
            }
        }
        return data;
    }

    public static synchronized void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // Overwrites the whole file with pretty-printed JSON of the cached object.
            Files.writeString(FILE, GSON.toJson(get()));
        } catch (IOException e) {
            CriticalHitsMod.LOGGER.warn("[Modern Damage System] 配置保存失败: {}", FILE, e);
        }
    }
}

/*
 * Builds the mod's config screen by stacking three field transformers on the default autoconfig
 * GUI providers and passing the registry to a ConfigScreenProvider. create loads the live config
 * once. The transformer lambdas keep that instance and a one-element array holding the master
 * slider's displayed value. The master slider's text getter updates that array, which lets each
 * loot_weight label show its original value and its scaled value before anything is saved.
 * Editability of loot_weight_* and loot_max_level_* entries comes from the matching loot_*
 * boolean, read by reflection. If building throws, the default autoconfig screen is returned
 * instead, or null if that also throws.
 */
package com.zendelin.criticalhits;

import java.lang.reflect.Field;
import java.util.List;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.AutoConfigClient;
import me.shedaniel.autoconfig.ConfigManager;
import me.shedaniel.autoconfig.gui.ConfigScreenProvider;
import me.shedaniel.autoconfig.gui.DefaultGuiProviders;
import me.shedaniel.autoconfig.gui.registry.GuiRegistry;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 配置界面：在 autoconfig 默认 provider 之上叠加自定义 {@link GuiRegistry}：
 * <ol>
 *   <li>{@code loot_weight_*} 显示为 0-100 的整数滑块（0 即不掉落），对应的 {@code loot_*} 关闭时不可编辑；</li>
 *   <li>{@code loot_max_level_*} 沿用默认控件，仅在对应的 {@code loot_*} 关闭时设为不可编辑；</li>
 *   <li>全局权重总控 {@code master_weight}：∈ [1, 100]，把所有战利品附魔权重整体放大或缩小；
 *       基准是 20 = 1.00×。每个单权重仍然按原比例缩放——保留各附魔之间的相对强弱。</li>
 * </ol>
 * 创建失败时退回 autoconfig 的默认界面。
 */
public final class MdsConfigGui {
    /**
     * Divisor for the master multiplier: a master_weight of 20 means 1.00x, so 40 doubles every
     * loot weight and 10 halves it.
     */
    private static final int MASTER_REFERENCE = 20;

    private MdsConfigGui() {}

    /**
     * The parent screen is passed through to whichever screen is built. Callers must accept a null
     * result when both the custom and the default screen fail.
     */
    public static Screen create(Screen parent) {
        try {
            // ConfigScreenProvider below needs a ConfigManager, so any other holder type gets the
            // stock screen. The pattern binding also supplies the typed holder used at the end.
            if (!(AutoConfig.getConfigHolder(MdsClothConfig.class) instanceof ConfigManager<MdsClothConfig> holder)) {
                return AutoConfigClient.getConfigScreen(MdsClothConfig.class, parent).get();
            }

            // The lambdas below capture this instance and read master_weight_enabled at render
            // time; the master slider's shown value is kept apart in shownMaster, so labels follow
            // slider changes within one open screen and the config changes only on save.
            MdsClothConfig cfg = holder.getConfig();
            // A one-element array, because lambdas can only capture effectively final locals and
            // this value must change while the slider moves.
            int[] shownMaster = {cfg.master_weight};

            // 基于 cloth-config 的 DefaultGuiProviders 再叠加自定义 provider：
            // - master_weight ：Integer 滑块（1-100）
            // - loot_weight_* ：Integer 滑块（替换默认控件，0 = 不掉落）
            // - loot_max_level_* ：保留默认控件，只按对应战利品开关控制是否可编辑
            GuiRegistry registry = DefaultGuiProviders.apply(new GuiRegistry());

            // ===== 覆盖 loot_weight_* 标量为滑块 =====
            registry.registerPredicateTransformer(
                    (entries, i13n, field, config, defaults, gui) -> {
                        // Takes the suffix shared with the on/off switch: loot_weight_foo gives
                        // foo, which isLootEnabled looks up as loot_foo.
                        String key = field.getName().substring("loot_weight_".length());
                        // Captured once when the entry is built, so toggling the loot switch in
                        // the same screen does not change this label or lock.
                        boolean enabled = isLootEnabled(cfg, key);
                        // Reflection failure falls back to 0, which is also the slider default and
                        // the no-drop value.
                        int current = readInt(field, config, 0);
                        AbstractConfigListEntry<Integer> entry =
                                ConfigEntryBuilder.create()
                                        .startIntSlider(Component.translatable(i13n), current, 0, 100)
                                        .setDefaultValue(0)
                                        .setTextGetter(v -> {
                                            if (!enabled) return Component.literal(v + "   [战利品已关闭]");
                                            // 总控关闭时只显示原值；
                                            // 开启时：实际权重 = 原值 × master/20；同时显示原值和实际生效值
                                            if (!cfg.master_weight_enabled) {
                                                return Component.literal(String.valueOf(v));
                                            }
                                            // Example: v = 30 with the master slider at 50 gives
                                            // 30 × 2.5 = 75. With v = 7 and master 10, 3.5 rounds
                                            // up to 4.
                                            int scaled = (int) Math.round(v * (shownMaster[0] / (double) MASTER_REFERENCE));
                                            return Component.literal(v + "  →  " + scaled);
                                        })
                                        .setSaveConsumer(v -> writeInt(field, config, v))
                                        .setTooltip(
                                                Component.literal("该附魔的掉落权重（0 = 不掉落）"),
                                                Component.literal("需先在上面的「战利品附魔开关」里开启该附魔"),
                                                Component.literal("开启「全局权重总控」后显示：原值 → 实际生效值")
                                        )
                                        .build();
                        // While the master multiplier is on, per-enchantment weights are locked
                        // and only displayed with their scaled value. They can be edited only when
                        // their loot switch is on and the master is off.
                        entry.setEditable(enabled && !cfg.master_weight_enabled);
                        return java.util.List.of(entry);
                    },
                    field -> field.getName().startsWith("loot_weight_") && !field.getName().equals("master_weight")
            );

            // ===== 覆盖 master_weight 为滑块 =====
            // 1-100，基准 20 = 1.00×；说明写在 tooltip 里
            registry.registerPredicateTransformer(
                    (entries, i13n, field, config, defaults, gui) -> {
                        // Falls back to 20, the 1.00× reference, if the field can't be read.
                        int current = readInt(field, config, MASTER_REFERENCE);
                        AbstractConfigListEntry<Integer> entry =
                                ConfigEntryBuilder.create()
                                        .startIntSlider(Component.translatable(i13n), current, 1, 100)
                                        .setDefaultValue(MASTER_REFERENCE)
                                        .setTextGetter(v -> {
                                            // 实时反映：每拖一下值会立即更新显示；enable 切换会在下次打开 GUI 时反映
                                            shownMaster[0] = v;
                                            // The text getter has already written v into
                                            // shownMaster, so the loot_weight labels pick up the
                                            // new multiplier even though nothing has been saved.
                                            if (!cfg.master_weight_enabled) {
                                                return Component.literal(v + "   [总控未开启，不生效]");
                                            }
                                            // Example: v = 30 shows "30 (1.50x)".
                                            return Component.literal(v + "   (" +
                                                    String.format("%.2f", v / (double) MASTER_REFERENCE) + "x)");
                                        })
                                        .setSaveConsumer(v -> cfg.master_weight = v)
                                        .setTooltip(
                                                Component.literal("开启「全局权重总控」后，这里统一放大或缩小所有附魔的掉落权重"),
                                                Component.literal("基准 20 = 1.00x；单附魔权重会按原比例自动缩放，保持相对强弱")
                                        )
                                        .build();
                        // The lock is set once from the loaded config, so toggling
                        // master_weight_enabled takes effect on this slider only after the screen
                        // is rebuilt.
                        entry.setEditable(cfg.master_weight_enabled);
                        return java.util.List.of(entry);
                    },
                    field -> field.getName().equals("master_weight")
            );

            // ===== loot_max_level_* ：保留默认生成的控件，仅在对应战利品关闭时设为不可编辑 =====
            registry.registerPredicateTransformer(
                    (entries, i13n, field, config, defaults, gui) -> {
                        // Same suffix mapping as for weights: loot_max_level_foo is controlled by
                        // loot_foo.
                        String key = field.getName().substring("loot_max_level_".length());
                        boolean enabled = isLootEnabled(cfg, key);
                        // Keeps every widget the default providers built for this field and only
                        // changes whether it can be edited.
                        for (@SuppressWarnings("rawtypes") me.shedaniel.clothconfig2.api.AbstractConfigListEntry entry : entries) {
                            entry.setEditable(enabled);
                        }
                        return entries;
                    },
                    field -> field.getName().startsWith("loot_max_level_")
            );

            // Fields matched by none of the three predicates keep the widgets the default
            // providers built.
            return new ConfigScreenProvider<>(holder, registry, parent).get();
        } catch (Throwable t) {
            // Throwable is caught so that reflection or GUI construction errors degrade to the
            // stock screen instead of propagating to the caller.
            CriticalHitsMod.LOGGER.warn("[Modern Damage System] 自定义配置界面创建失败，退回默认界面", t);
            try {
                return AutoConfigClient.getConfigScreen(MdsClothConfig.class, parent).get();
            } catch (Throwable t2) {
                CriticalHitsMod.LOGGER.error("[Modern Damage System] 默认配置界面也创建失败", t2);
                // Both attempts failed. Returning null leaves the caller to decide what to show.
                return null;
            }
        }
    }

    /** 读取对应的 loot_* 开关；字段不存在或读取失败时视为开启 */
    private static boolean isLootEnabled(MdsClothConfig cfg, String key) {
        try {
            // getField finds only public fields. An absent or non-public loot_* field therefore
            // ends in the catch and counts as enabled.
            java.lang.reflect.Field f = MdsClothConfig.class.getField("loot_" + key);
            // A field that is not boolean also throws here and is treated as enabled.
            return f.getBoolean(cfg);
        } catch (Throwable t) {
            return true;
        }
    }

    private static int readInt(Field field, Object config, int fallback) {
        // setAccessible allows non-public fields. Any failure, such as a non-int field, returns
        // the fallback.
        try { field.setAccessible(true); return field.getInt(config); }
        catch (Throwable t) { return fallback; }
    }

    private static void writeInt(Field field, Object config, int value) {
        // On failure the value is only logged and not stored, so the setting keeps its old value
        // after save.
        try { field.setAccessible(true); field.setInt(config, value); }
        catch (Throwable t) { CriticalHitsMod.LOGGER.warn("[Modern Damage System] 写入配置字段失败: " + field.getName(), t); }
    }

    /** 返回全局权重总控当前状态（是否开启及倍率）的描述文案 */
    public static String describeMaster() {
        try {
            // Reads the saved config, so an unsaved slider position in an open screen is not
            // reflected.
            MdsClothConfig cfg = AutoConfig.getConfigHolder(MdsClothConfig.class).getConfig();
            if (!cfg.master_weight_enabled) {
                return "全局权重总控：关闭（各附魔使用各自权重）";
            }
            // Example: a saved master_weight of 50 yields "2.50x".
            return "全局权重总控：开启，倍率 " + String.format("%.2f", cfg.master_weight / (double) MASTER_REFERENCE) + "x（基准值 20 = 1.00x）";
        } catch (Throwable t) {
            return "全局权重总控：无法读取";
        }
    }
}

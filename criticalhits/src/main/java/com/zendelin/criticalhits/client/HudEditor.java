/*
 * Turns key presses, mouse drags and scroll steps into changes to the shared HUD config, and keeps
 * the editing state in static fields. The client calls init once with three key mappings, and then
 * tick on every client tick. The drag methods must run in the order startDrag, updateDrag as often
 * as needed, then endDrag. updateDrag only writes to the config in memory, and the file is saved
 * once, when endDrag runs. Style and scale changes are saved straight away, and toggling edit mode
 * always ends any drag that is running.
 */
package com.zendelin.criticalhits.client;

import com.zendelin.criticalhits.CriticalHitsConfig;
import com.zendelin.criticalhits.MdsClientHooks;
import com.zendelin.criticalhits.MdsConfigGui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * HUD 编辑器：H 显示/隐藏 HUD，C 进入/退出编辑模式（拖动面板、滚轮缩放、切换风格），K 打开配置界面。
 * 改动都会写回配置文件。
 */
public final class HudEditor {
    /**
     * The category is registered once, when the class loads, and all three key mappings are
     * expected to use it.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("criticalhits", "hud"));
    private static KeyMapping toggleKey;
    private static KeyMapping editKey;
    private static KeyMapping configKey;
    private static boolean editMode;
    private static boolean dragging;
    private static int dragOffsetX;
    private static int dragOffsetY;

    private HudEditor() {}

    public static KeyMapping.Category category() { return CATEGORY; }

    public static void init(KeyMapping toggle, KeyMapping edit, KeyMapping config) {
        toggleKey = toggle;
        editKey = edit;
        configKey = config;
    }

    /** 每个客户端 tick 处理按键。 */
    public static void tick(Minecraft mc) {
        // Before init runs, the key fields are still null, so tick does nothing.
        if (toggleKey == null) return;
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        // Each loop drains every click queued since the last tick, so two presses of H in one tick
        // cancel out, although the config is saved twice.
        while (toggleKey.consumeClick()) {
            cfg.hud_enabled = !cfg.hud_enabled;
            CriticalHitsConfig.save();
        }
        while (editKey.consumeClick()) {
            editMode = !editMode;
            // Switching edit mode in either direction ends a drag that is in progress, which also
            // saves the panel position.
            endDrag();
        }
        while (configKey.consumeClick()) mc.setScreen(MdsConfigGui.create(mc.screen));
    }

    public static boolean isEditMode() { return editMode; }
    public static boolean isDragging() { return dragging; }

    /** 只有按在 HUD 面板上才开始拖动。 */
    public static void startDrag(int x, int y) {
        if (!MdsClientHooks.isPanelHit(x, y)) return;
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        dragging = true;
        // The offset keeps the grabbed point under the cursor: with the panel at (10,10), a press
        // at (12,12) gives an offset of (2,2), and a later move to (52,32) puts the panel at
        // (50,30).
        dragOffsetX = x - cfg.hud_x;
        dragOffsetY = y - cfg.hud_y;
    }

    /** 面板跟随鼠标，不移出屏幕左上边。 */
    public static void updateDrag(int x, int y) {
        if (!dragging) return;
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        // Only the left and top edges are clamped: moving to (0,0) with an offset of (2,2) gives
        // -2, which becomes 0. No right or bottom limit is applied here.
        cfg.hud_x = Math.max(0, x - dragOffsetX);
        cfg.hud_y = Math.max(0, y - dragOffsetY);
    }

    public static void endDrag() {
        if (!dragging) return;
        dragging = false;
        CriticalHitsConfig.save();
    }

    public static void toggleStyle() {
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        // Any stored style other than "blood", in any letter case, including null, switches to
        // "blood". Only "blood" switches back to "classic".
        cfg.hud_style = "blood".equalsIgnoreCase(cfg.hud_style) ? "classic" : "blood";
        CriticalHitsConfig.save();
    }

    /** 滚轮每格缩放 0.1，范围 0.5 ~ 3.0。 */
    public static void onScroll(double deltaY) {
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        // The sum is rounded to one decimal place and then clamped. From 1.0, one step up gives
        // 1.1, and 40 steps give 5.0, which is clamped to 3.0. From 3.0, 40 steps down give -1.0,
        // which is clamped to 0.5.
        cfg.hud_scale = (float) Math.max(0.5, Math.min(3.0, Math.round((cfg.hud_scale + 0.1 * deltaY) * 10) / 10.0));
        CriticalHitsConfig.save();
    }
}

/*
 * Client-side drawing and tooltip helpers for MDS enchantments. renderHud draws a panel listing
 * the highest level of each MDS enchantment across the main hand and armor. It records the panel
 * and style-button areas on screen, and the hit methods test clicks against those areas. The book
 * and tooltip helpers share mdsLevels, which keeps only enchantments in the criticalhits
 * namespace, keyed by path.
 */
package com.zendelin.criticalhits;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.zendelin.criticalhits.client.HudEditor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * 客户端钩子：MDS 附魔 HUD、附魔书等级数字、提示框的合成成本与描述行过滤。
 */
public final class MdsClientHooks {
    /**
     * Slots scanned for the HUD; the off hand is not included.
     */
    private static final EquipmentSlot[] HUD_SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /** 上一帧 HUD 面板与风格按钮的屏幕区域 {x1, y1, x2, y2}，没有画时为空区域。 */
    private static int[] panel = new int[4];
    /**
     * Set only in edit mode; otherwise left all zero, so isStyleButtonHit is false.
     */
    private static int[] styleButton = new int[4];

    private MdsClientHooks() {}

    /** HUD：开启或编辑模式下，在 hud_x/hud_y 按 hud_scale 画面板，列出主手和护甲上每个 MDS 附魔的最高等级。 */
    public static void renderHud(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        // Reset every frame so a panel that is no longer drawn cannot still take clicks; an
        // all-zero area never matches, since x < 0 after x >= 0 is impossible.
        panel = new int[4];
        styleButton = new int[4];
        // Edit mode forces the panel to draw even when the HUD is disabled, so it can still be
        // placed.
        if (mc == null || mc.player == null || !(cfg.hud_enabled || HudEditor.isEditMode())) return;

        List<String> lines = new ArrayList<>();
        lines.add("Modern Damage System");
        for (String id : MdsAdvancements.ENCH_IDS) {
            // The highest level of this id across the five slots, e.g. a level-2 sword and level-3
            // boots show 3.
            int level = 0;
            for (EquipmentSlot slot : HUD_SLOTS) {
                level = Math.max(level, CriticalHitsEnchantments.getEnchantmentLevel(
                        Identifier.fromNamespaceAndPath(CriticalHitsMod.MOD_ID, id), mc.player.getItemBySlot(slot)));
            }
            if (level > 0) lines.add(Component.translatable("enchantment.criticalhits." + id).getString() + " " + level);
        }
        Font font = mc.font;
        boolean blood = "blood".equalsIgnoreCase(cfg.hud_style);
        // 4 px padding on each side plus the widest line; height is 6 px plus one row of
        // lineHeight+1 per line, e.g. 3 lines at lineHeight 9 give 36.
        int width = 8 + lines.stream().mapToInt(font::width).max().orElse(0);
        int height = 6 + lines.size() * (font.lineHeight + 1);

        graphics.pose().pushMatrix();
        // Translating before scaling keeps hud_x/hud_y in unscaled screen pixels and scales the
        // panel around its top-left corner.
        graphics.pose().translate(cfg.hud_x, cfg.hud_y);
        graphics.pose().scale(cfg.hud_scale);
        graphics.fill(0, 0, width, height, blood ? 0xA0400000 : 0x80000000);
        for (int i = 0; i < lines.size(); i++) {
            int color = i == 0 ? (blood ? 0xFFFF5555 : 0xFFFFAA00) : (blood ? 0xFFFFAAAA : 0xFFFFFFFF);
            graphics.drawString(font, lines.get(i), 4, 4 + i * (font.lineHeight + 1), color);
        }
        graphics.pose().popMatrix();
        // The screen-space box scales the size, so a 100 px wide panel at scale 1.5 spans 150 px
        // from hud_x.
        panel = new int[]{cfg.hud_x, cfg.hud_y, cfg.hud_x + Math.round(width * cfg.hud_scale), cfg.hud_y + Math.round(height * cfg.hud_scale)};

        if (HudEditor.isEditMode()) {
            String label = "[" + cfg.hud_style + "]";
            // The button sits 2 px below the panel, sized to its label plus 4 px padding.
            styleButton = new int[]{panel[0], panel[3] + 2, panel[0] + font.width(label) + 4, panel[3] + 4 + font.lineHeight};
            graphics.fill(styleButton[0], styleButton[1], styleButton[2], styleButton[3], 0xC0202020);
            graphics.drawString(font, label, styleButton[0] + 2, styleButton[1] + 1, 0xFFFFFF55);
        }
    }

    public static boolean isPanelHit(int x, int y) { return hit(panel, x, y); }

    public static boolean isStyleButtonHit(int x, int y) { return hit(styleButton, x, y); }

    private static boolean hit(int[] area, int x, int y) {
        // Half-open box: the left and top edges count as hits, the right and bottom edges do not.
        return x >= area[0] && x < area[2] && y >= area[1] && y < area[3];
    }

    /** 在附魔书槽位右下角画出 MDS 附魔等级；画了返回 true。 */
    public static boolean decorateEnchantedBook(GuiGraphics graphics, Font font, ItemStack stack, int x, int y) {
        Map<String, Integer> levels = mdsLevels(stack.get(DataComponents.STORED_ENCHANTMENTS));
        if (levels.isEmpty()) return false;
        // Only the first MDS enchantment's level is drawn, in the order the component yields its
        // entries.
        String text = String.valueOf(levels.values().iterator().next());
        // Right-aligned to x+17 and placed at y+9, i.e. the bottom-right corner of a 16 px slot.
        graphics.drawString(font, text, x + 17 - font.width(text), y + 9, 0xFFFFFF55);
        return true;
    }

    /** 提示框末尾追加所存储的每个 MDS 附魔的合成成本。 */
    public static void onItemTooltip(ItemStack stack, List<Component> lines) {
        for (String id : mdsLevels(stack.get(DataComponents.STORED_ENCHANTMENTS)).keySet()) {
            String cost = describeCost(id);
            // Ids with no recipe cost are skipped; §7 is Minecraft's gray formatting code.
            if (cost != null) lines.add(Component.literal("§7合成成本: " + cost));
        }
    }

    /** 去掉物品上 MDS 附魔的描述行（enchantment.criticalhits.<id>.desc）。 */
    public static void stripEnchantDescriptions(ItemStack stack, List<Component> lines) {
        List<String> descriptions = new ArrayList<>();
        Map<String, Integer> levels = mdsLevels(stack.get(DataComponents.STORED_ENCHANTMENTS));
        // Merges stored and regular enchantments; an id found in both is described only once.
        levels.putAll(mdsLevels(stack.getEnchantments()));
        for (String id : levels.keySet()) {
            descriptions.add(Component.translatable("enchantment.criticalhits." + id + ".desc").getString());
        }
        // Matches on the rendered text, so any tooltip line equal to one of these description
        // strings is removed.
        lines.removeIf(line -> descriptions.contains(line.getString()));
    }

    /** 附魔的合成成本，如 "minecraft:diamond ×2, ..."；无配方为 null。 */
    public static String describeCost(String id) {
        // Costs are looked up by the full id, e.g. "criticalhits:frost".
        Map<Item, Integer> cost = CraftingRecipeState.getRecipeCost(CriticalHitsMod.MOD_ID + ":" + id);
        if (cost == null) return null;
        return cost.entrySet().stream()
                .map(e -> BuiltInRegistries.ITEM.getKey(e.getKey()) + " ×" + e.getValue())
                .sorted()
                .collect(Collectors.joining(", "));
    }

    private static Map<String, Integer> mdsLevels(ItemEnchantments enchantments) {
        Map<String, Integer> levels = new LinkedHashMap<>();
        // Returns a new, mutable map even for null input, since stripEnchantDescriptions calls
        // putAll on the result.
        if (enchantments == null) return levels;
        enchantments.entrySet().forEach(e -> e.getKey().unwrapKey().map(ResourceKey::identifier)
                .filter(id -> id.getNamespace().equals(CriticalHitsMod.MOD_ID))
                .ifPresent(id -> levels.put(id.getPath(), e.getValue())));
        return levels;
    }
}

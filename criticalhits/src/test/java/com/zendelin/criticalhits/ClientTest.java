/*
 * Tests the client side of the mod through NeoForgeLauncher ticks and by posting events on the
 * NeoForge bus. The helpers simulate key clicks, mouse positions, rendered frames and the entries
 * of the config screen. The tests cover screen and key registration, the HUD editor's drag, scale
 * and style handling, opening the recipe book, MDS book decorations and tooltips, and how config
 * screen values are labelled, locked and saved. The HUD and config tests share one config object
 * and one config file, and check values written by earlier steps within the same test.
 */
package com.zendelin.criticalhits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.zendelin.criticalhits.client.HudEditor;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import standin.NeoForgeLauncher;

class ClientTest {
    private static Minecraft mc() throws Exception {
        // The server is set up through TestHost before the client instance is read.
        TestHost.server();
        return Minecraft.getInstance();
    }

    private static void press(int key) throws Exception {
        // The click is queued on the key mapping, and the server tick that follows lets
        // HudEditor.tick consume it.
        KeyMapping.click(key);
        NeoForgeLauncher.tick(TestHost.server());
    }

    /** Posts a mouse event at a GUI position (the window has GUI scale 2); true when the mod cancelled it. */
    private static boolean mouse(int guiX, int guiY, ICancellableEvent event) throws Exception {
        mc().mouseHandler.setPos(guiX * 2, guiY * 2);
        NeoForge.EVENT_BUS.post((net.neoforged.bus.api.Event) event);
        return event.isCanceled();
    }

    private static List<String> texts() throws Exception {
        // Renders a new frame and keeps only drawn text, leaving out fills and other non-text
        // draws.
        return mc().renderFrame().getDrawn().stream().map(GuiGraphics.Drawn::text).filter(t -> t != null).toList();
    }

    private static ItemStack book(String id, int level) {
        return TestHost.enchanted(new ItemStack(Items.ENCHANTED_BOOK), id, level, true);
    }

    private static void openStation() throws Exception {
        TestHost.server();
        Block station = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("criticalhits", "critical_station"));
        // Using the station block with no item, at BlockPos.ZERO and with a null hit result, opens
        // the station menu for the test player.
        station.useWithoutItem(station.defaultBlockState(), TestHost.server().overworld(), BlockPos.ZERO, TestHost.player(), null);
    }

    private static void moveTo(int guiX, int guiY) throws Exception {
        mc().mouseHandler.setPos(guiX * 2, guiY * 2);
        NeoForgeLauncher.tick(TestHost.server());
    }

    @SuppressWarnings("rawtypes")
    private static AbstractConfigListEntry entry(ClothConfigScreen screen, String field) {
        // An entry matches when its field-name key ends with ".option." plus the field, and the
        // first match is used. get() throws when no entry matches.
        return screen.getEntries().stream().filter(e -> e.getFieldName().getString().endsWith(".option." + field)).findFirst().get();
    }

    private static String text(ClothConfigScreen screen, String field) {
        return entry(screen, field).getText().getString();
    }

    @Test
    void clientEntryRegistersScreensKeysHudDecorationAndConfigFactory() throws Exception {
        openStation();
        assertInstanceOf(CriticalStationScreen.class, mc().screen);
        net.minecraft.client.gui.screens.MenuScreens.create(CriticalHitsMod.recipeBookMenu(), mc(), 9, Component.literal("book"));
        assertInstanceOf(RecipeBookScreen.class, mc().screen);
        // Exactly three mappings exist, bound in order to H, C and K, and all of them use the HUD
        // editor's category.
        assertEquals(List.of(GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_K), KeyMapping.ALL.stream().map(KeyMapping::getKey).toList());
        assertTrue(KeyMapping.ALL.stream().allMatch(k -> k.getCategory().equals(HudEditor.category())));
        assertTrue(mc().guiLayers.containsKey(Identifier.fromNamespaceAndPath("criticalhits", "hud")));
        assertTrue(GuiGraphics.ITEM_DECORATORS.containsKey(Items.ENCHANTED_BOOK));
        var container = NeoForgeLauncher.MODS.get(1);
        // The config factory builds a ClothConfigScreen even when the parent screen is null.
        assertInstanceOf(ClothConfigScreen.class, container.getCustomExtension(IConfigScreenFactory.class).get().createScreen(container, null));
    }

    @Test
    void hudListsEquipmentEnchantmentsAndEditModeMovesScalesAndRestyles() throws Exception {
        mc().setScreen(null);
        mc().player.setItemSlot(EquipmentSlot.MAINHAND, TestHost.enchanted(new ItemStack(Items.DIAMOND_SWORD), "frost", 3, false));
        mc().player.setItemSlot(EquipmentSlot.CHEST, TestHost.enchanted(new ItemStack(Items.DIAMOND_CHESTPLATE), "shield", 2, false));
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        GuiGraphics frame = mc().renderFrame();
        // The first draw is the panel background at (10,10) in 0x80000000, which is black at half
        // alpha. Its far corner is taken from the frame itself, so the panel size is not checked.
        assertEquals(new GuiGraphics.Drawn(null, 10, 10, frame.getDrawn().get(0).x2(), frame.getDrawn().get(0).y2(), 0x80000000), frame.getDrawn().get(0));
        assertTrue(texts().containsAll(List.of("enchantment.criticalhits.frost 3", "enchantment.criticalhits.shield 2")));
        // H toggles hud_enabled, so the first press hides all HUD text and the second press shows
        // it again.
        press(GLFW.GLFW_KEY_H);
        assertTrue(texts().isEmpty());
        press(GLFW.GLFW_KEY_H);
        assertFalse(texts().isEmpty());

        // Outside edit mode, clicks are not cancelled and go through to the game.
        assertFalse(mouse(300, 300, new InputEvent.MouseButton.Pre(0, 1)));
        press(GLFW.GLFW_KEY_C);
        assertTrue(HudEditor.isEditMode());
        texts();
        // In edit mode, a click at (300,300) is cancelled but is not on the panel, so no drag
        // starts.
        assertTrue(mouse(300, 300, new InputEvent.MouseButton.Pre(0, 1)));
        assertFalse(HudEditor.isDragging());
        // Pressing at (12,12) on a panel at (10,10) starts a drag with an offset of (2,2). Moving
        // to (52,32) then places the panel at (50,30), and moving to (0,0) gives (-2,-2), which is
        // clamped to (0,0).
        assertTrue(mouse(12, 12, new InputEvent.MouseButton.Pre(0, 1)));
        moveTo(52, 32);
        assertEquals(List.of(50, 30), List.of(cfg.hud_x, cfg.hud_y));
        moveTo(0, 0);
        assertEquals(List.of(0, 0), List.of(cfg.hud_x, cfg.hud_y));
        // The action 0 event is a release, which ends the drag and saves the config, so hud_x 0
        // appears in the file.
        mouse(0, 0, new InputEvent.MouseButton.Pre(0, 0));
        assertFalse(HudEditor.isDragging());
        assertTrue(Files.readString(Path.of("config", "criticalhits.json")).contains("\"hud_x\": 0"));

        // Scroll steps go through HudEditor.onScroll: one step gives 1.1, plus 40 is clamped to
        // 3.0, and minus 40 from there gives -1.0, which is clamped to 0.5.
        assertTrue(mouse(0, 0, new InputEvent.MouseScrollingEvent(1)));
        assertEquals(1.1f, cfg.hud_scale);
        mouse(0, 0, new InputEvent.MouseScrollingEvent(40));
        assertEquals(3.0f, cfg.hud_scale);
        mouse(0, 0, new InputEvent.MouseScrollingEvent(-40));
        assertEquals(0.5f, cfg.hud_scale);
        // The style button's label shows the current style. Clicking its corner switches the style
        // to "blood" and does not start a drag.
        GuiGraphics.Drawn button = mc().renderFrame().getDrawn().stream().filter(d -> "[classic]".equals(d.text())).findFirst().get();
        assertTrue(mouse(button.x1(), button.y1(), new InputEvent.MouseButton.Pre(0, 1)));
        assertEquals("blood", cfg.hud_style);
        assertFalse(HudEditor.isDragging());

        // Leaving edit mode with C again lets both clicks and scrolls pass through uncancelled.
        press(GLFW.GLFW_KEY_C);
        assertFalse(mouse(0, 0, new InputEvent.MouseButton.Pre(0, 1)));
        assertFalse(mouse(0, 0, new InputEvent.MouseScrollingEvent(1)));
    }

    @Test
    void recipeBookInHandOpensTheRecipeList() throws Exception {
        mc().setScreen(null);
        mc().player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_SWORD));
        // Button 1 is the right button. Holding the recipe book cancels it and opens the recipe
        // screen. Once that screen is open, the same click is no longer cancelled.
        assertFalse(mouse(0, 0, new InputEvent.MouseButton.Pre(1, 1)));
        mc().player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CriticalHitsMod.recipeBookItem()));
        assertTrue(mouse(0, 0, new InputEvent.MouseButton.Pre(1, 1)));
        assertInstanceOf(RecipeBookScreen.class, mc().screen);
        assertFalse(mouse(0, 0, new InputEvent.MouseButton.Pre(1, 1)));
        List<String> lines = texts().stream().filter(t -> t.contains("minecraft:book ×1")).toList();
        // Each of the 26 recipe lines includes one book in its cost, and the critical_damage line
        // shows the exact format.
        assertEquals(26, lines.size());
        assertTrue(lines.contains("critical_damage: criticalhits:critical_coin ×1, minecraft:book ×1, minecraft:diamond ×2"));
    }

    @Test
    void mdsBooksShowTheirLevelCostAndNoDescription() throws Exception {
        openStation();
        // The MDS frost book at level 7 is labelled "7" exactly once, and the plain enchanted book
        // next to it gets no label.
        mc().player.containerMenu.getSlot(5).set(book("frost", 7));
        mc().player.containerMenu.getSlot(6).set(new ItemStack(Items.ENCHANTED_BOOK));
        assertEquals(1, texts().stream().filter("7"::equals).count());

        List<Component> lines = new ArrayList<>(List.of(Component.literal("Enchanted Book"),
                Component.translatable("enchantment.criticalhits.frost.desc"), Component.translatable("enchantment.criticalhits.poison.desc")));
        // For a frost book, only frost's own description line is removed, and the poison
        // description stays. A cost line listing the recipe inputs is added at the end.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(book("frost", 7), lines));
        assertEquals(List.of("Enchanted Book", "enchantment.criticalhits.poison.desc",
                        "§7合成成本: criticalhits:critical_coin ×1, minecraft:blue_ice ×2, minecraft:book ×1, minecraft:lapis_lazuli ×1, minecraft:potion ×1"),
                lines.stream().map(Component::getString).toList());
        List<Component> other = new ArrayList<>(List.of(Component.translatable("enchantment.criticalhits.frost.desc")));
        // Tooltips of items that are not MDS books are left unchanged.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(Items.DIAMOND_SWORD), other));
        assertEquals(1, other.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void configScreenLabelsAndLocksEntriesAndItsSaveReachesLootAndAchievements() throws Exception {
        mc().setScreen(null);
        press(GLFW.GLFW_KEY_K);
        ClothConfigScreen screen = assertInstanceOf(ClothConfigScreen.class, mc().screen);
        // While the master switch is off, master_weight shows its value with a note that it has no
        // effect, and it cannot be edited.
        assertEquals("20   [总控未开启，不生效]", text(screen, "master_weight"));
        assertFalse(entry(screen, "master_weight").isEditable());
        assertEquals("10", text(screen, "loot_weight_frost"));
        assertTrue(MdsConfigGui.describeMaster().contains("关闭"));
        entry(screen, "master_weight_enabled").setValue(true);
        entry(screen, "loot_frost").setValue(false);
        entry(screen, "loot_weight_poison").setValue(5);
        entry(screen, "loot_max_level_poison").setValue(10);
        screen.saveAll(false);

        press(GLFW.GLFW_KEY_K);
        screen = (ClothConfigScreen) mc().screen;
        // Once the master switch is on, master_weight accepts edits. The multiplier works out as
        // weight / 20: 10 gives 0.50x, 40 gives 2.00x, and 400 is clamped to 100, which gives
        // 5.00x.
        assertTrue(entry(screen, "master_weight").setValue(10));
        assertEquals("10   (0.50x)", text(screen, "master_weight"));
        // The effective weight is the own weight times the multiplier: poison 5 × 0.5 = 2.5 shows
        // as 3. While the master switch is on, the own weight rejects edits.
        assertEquals("5  →  3", text(screen, "loot_weight_poison"));
        assertFalse(entry(screen, "loot_weight_poison").setValue(7));
        // With frost loot turned off, its weight shows a loot-off note and its max level is
        // locked. Poison keeps its max level editable.
        assertEquals("10   [战利品已关闭]", text(screen, "loot_weight_frost"));
        assertFalse(entry(screen, "loot_max_level_frost").isEditable());
        assertTrue(entry(screen, "loot_max_level_poison").isEditable());
        entry(screen, "master_weight").setValue(400);
        assertEquals("100   (5.00x)", text(screen, "master_weight"));
        entry(screen, "master_weight").setValue(40);
        assertEquals("40   (2.00x)", text(screen, "master_weight"));
        // At 2.00x, critical_rate's weight of 10 shows as 20.
        assertEquals("10  →  20", text(screen, "loot_weight_critical_rate"));
        screen.saveAll(false);
        press(GLFW.GLFW_KEY_K);
        screen = (ClothConfigScreen) mc().screen;
        // This edit to 80 is never saved, so the file and the config below still hold 40.
        entry(screen, "master_weight").setValue(80);
        text(screen, "master_weight");

        assertTrue(Files.readString(Path.of("config", "criticalhits.json")).contains("\"master_weight\": 40"));
        assertTrue(MdsConfigGui.describeMaster().contains("2.00x"));
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        assertEquals(List.of(true, 40, false, 5), List.of(cfg.master_weight_enabled, cfg.master_weight,
                cfg.loot_enchantments.get("frost").enabled, cfg.loot_enchantments.get("poison").weight));
        // Twenty ticks let the advancement scan see the saved config and award hardcore_mode to
        // the test player.
        for (int i = 0; i < 20; i++) NeoForgeLauncher.tick(TestHost.server());
        assertTrue(TestHost.player().getAdvancements().getOrStartProgress(TestHost.server().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("criticalhits", "hardcore_mode"))).isDone());
    }
}

/*
 * Runs checks against the live test server from TestHost. They cover the mds selftest command and
 * its permission gate, and the objects, potions and creative tab contents registered under the
 * criticalhits namespace. They also cover crafting at the critical station block, and enchantment
 * lookups across a server stop and restart. Commands are sent through CommandSourceStack objects
 * whose callback collects each chat line into a list. The last test stores a newly started server
 * in TestHost.server inside finally, so tests that run after it use the restarted server.
 */
package com.zendelin.criticalhits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import standin.NeoForgeLauncher;

class ServerTest {
    /**
     * Every registry lookup in these tests uses the criticalhits namespace.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("criticalhits", path); }

    @Test
    void selftestCommandNeedsPermissionTwoAndBadCommandsOnlyFail() throws Exception {
        MinecraftServer server = TestHost.server();
        List<String> said = new ArrayList<>();
        // Permission level 2 is enough, and the whole reply must be one line reporting 10 passed
        // checks and 0 failed.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, 2, c -> said.add(c.getString())), "mds selftest");
        assertEquals(List.of("§a自测通过 §7(通过 10 / 失败 0)"), said);
        said.clear();
        // Level 0 with a leading slash, and level 4 with an unknown subcommand, must each give one
        // message and leave the server running; the first message is the unknown-command text, so
        // a missing permission reads the same as a missing command.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, 0, c -> said.add(c.getString())), "/mds selftest");
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, 4, c -> said.add(c.getString())), "mds nothing");
        assertEquals(2, said.size());
        assertTrue(said.get(0).startsWith("Unknown or incomplete command"));
        assertTrue(server.isRunning());
    }

    @Test
    void objectsAndTabsAreRegisteredUnderTheModNamespace() throws Exception {
        TestHost.server();
        // assertSame requires the accessors to return the very objects that are registered under
        // these ids, not equal copies.
        assertSame(CriticalHitsMod.coinItem(), BuiltInRegistries.ITEM.getValue(id("critical_coin")));
        assertSame(CriticalHitsMod.recipeBookItem(), BuiltInRegistries.ITEM.getValue(id("recipe_book")));
        assertSame(CriticalHitsMod.stationBlockItem(), BuiltInRegistries.ITEM.getValue(id("critical_station")));
        assertNotNull(BuiltInRegistries.BLOCK.getValue(id("critical_station")));
        assertSame(CriticalHitsMod.stationMenu(), BuiltInRegistries.MENU.getValue(id("critical_station")));
        assertSame(CriticalHitsMod.recipeBookMenu(), BuiltInRegistries.MENU.getValue(id("recipe_book")));
        assertInstanceOf(ArmorBreakEffect.class, BuiltInRegistries.MOB_EFFECT.getValue(id("armor_break")));
        assertNotNull(BuiltInRegistries.MOB_EFFECT.getValue(id("vulnerability")));
        for (String potion : new String[]{"vulnerability", "strong_vulnerability", "armor_break", "strong_armor_break"}) {
            assertNotNull(BuiltInRegistries.POTION.getValue(id(potion)), potion);
        }

        // Fixed sizes for each tab; every preset entry must be at level 10, as TestHost.level
        // reads it from the first stored enchantment.
        assertEquals(30, tab("critical").size());
        assertEquals(110, tab("attack").size());
        assertEquals(60, tab("defense").size());
        assertEquals(60, tab("attribute").size());
        List<ItemStack> preset = tab("preset");
        assertEquals(26, preset.size());
        assertTrue(preset.stream().allMatch(book -> TestHost.level(book) == 10));
        List<ItemStack> utility = tab("utility");
        // The utility tab's order is fixed: coin, station item, recipe book, then four potions;
        // the next check requires four distinct potion contents whose potion id mentions
        // criticalhits.
        assertEquals(List.of(CriticalHitsMod.coinItem(), CriticalHitsMod.stationBlockItem(), CriticalHitsMod.recipeBookItem(),
                Items.POTION, Items.POTION, Items.POTION, Items.POTION), utility.stream().map(ItemStack::getItem).toList());
        assertEquals(4, utility.stream().map(s -> s.get(DataComponents.POTION_CONTENTS)).filter(p -> p != null
                && p.potion().get().toString().contains("criticalhits")).collect(Collectors.toSet()).size());
    }

    private static List<ItemStack> tab(String name) {
        return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id(name)).getDisplayItems();
    }

    @Test
    void stationOpensItsMenuAndCraftsTheRecipes() throws Exception {
        ServerPlayer player = TestHost.player();
        Block station = BuiltInRegistries.BLOCK.getValue(id("critical_station"));
        // Using the block with an empty hand must open a CriticalStationMenu, which is a
        // CraftingMenu subtype, with the registered station menu type.
        station.useWithoutItem(station.defaultBlockState(), TestHost.server().overworld(), BlockPos.ZERO, player, null);
        CraftingMenu menu = assertInstanceOf(CriticalStationMenu.class, player.containerMenu);
        assertSame(CriticalHitsMod.stationMenu(), menu.getType());
        // lay fills the grid from slot 1 onward, because slot 0 is the result slot that resultId
        // reads.
        TestHost.lay(menu, TestHost.batch("criticalhits:execute", Items.POTION));
        assertEquals("criticalhits:execute", TestHost.resultId(menu));
        // Picking up slot 0 moves the result onto the cursor and must use up the whole batch,
        // leaving the grid empty.
        menu.clicked(0, 0, ContainerInput.PICKUP, player);
        assertEquals("criticalhits:execute", CraftingRecipeState.getMdsEnchantmentId(menu.getCarried()));
        assertTrue(TestHost.grid(menu).isEmpty());
    }

    @Test
    void enchantmentHoldersOnlyWhileAServerRuns() throws Exception {
        MinecraftServer server = TestHost.server();
        assertNotNull(CriticalHitsMod.getEnchantmentHolder(id("frost")));
        try {
            // After the stop the lookup must give null, which shows that getEnchantmentHolder
            // reads the registries of a running server.
            NeoForgeLauncher.stopServer(server);
            assertNull(CriticalHitsMod.getEnchantmentHolder(id("frost")));
        } finally {
            // The restart happens in finally and is stored in TestHost.server, so
            // TestHost.server() never hands later tests the stopped server.
            TestHost.server = NeoForgeLauncher.startServer();
        }
        assertNotNull(CriticalHitsMod.getEnchantmentHolder(id("frost")));
    }
}

package com.zendelin.criticalhits;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import standin.NeoForgeLauncher;

/** Starts the mod once through the NeoForge launcher, as a game start does, and lays crafting grids. */
final class TestHost {
    /**
     * Package-visible and writable so a test that stops the server can put a new one here.
     */
    static MinecraftServer server;

    private TestHost() {}

    /**
     * Synchronized so the mods load and the server starts only once.
     */
    static synchronized MinecraftServer server() throws Exception {
        if (server == null) {
            // A fresh game: no config files left by an earlier run.
            for (String file : new String[]{"criticalhits.json", "criticalhits_gui.json"}) Files.deleteIfExists(Path.of("config", file));
            // Both the common and the client entry classes load before the server starts.
            NeoForgeLauncher.loadMods("com.zendelin.criticalhits.neoforge.CriticalHitsModNeoForge",
                    "com.zendelin.criticalhits.neoforge.CriticalHitsModNeoForgeClient");
            server = NeoForgeLauncher.startServer();
        }
        return server;
    }

    static ServerPlayer player() throws Exception {
        // Assumes the started server has a player; get(0) throws on an empty list.
        return server().getPlayerList().getPlayers().get(0);
    }

    /** A crafting table menu at the overworld, its grid laid with the stacks in order. */
    static CraftingMenu craftingGrid(ItemStack... stacks) throws Exception {
        ServerPlayer player = player();
        // Tied to the overworld at the origin so the menu has a level.
        CraftingMenu menu = new CraftingMenu(1, player.getInventory(), ContainerLevelAccess.create(server().overworld(), BlockPos.ZERO));
        lay(menu, stacks);
        return menu;
    }

    static void lay(AbstractContainerMenu menu, ItemStack... stacks) {
        // Slot 0 is the result, so stacks start at slot 1; in a crafting table menu, stacks past
        // the ninth land outside the grid.
        for (int i = 0; i < stacks.length; i++) menu.getSlot(i + 1).set(stacks[i]);
    }

    /** One batch of a recipe's cost as stacks; the frost and poison potions carry their effect. */
    static ItemStack[] batch(String enchantmentId, Item potionItem) {
        // Stacks follow the cost map's order; a potion entry gives a single potion whatever its
        // count, slowness for frost and poison otherwise.
        return CraftingRecipeState.getRecipeCost(enchantmentId).entrySet().stream().map(e -> e.getKey() == Items.POTION
                        ? PotionContents.createItemStack(potionItem, enchantmentId.endsWith("frost") ? Potions.SLOWNESS : Potions.POISON)
                        : new ItemStack(e.getKey(), e.getValue()))
                .toArray(ItemStack[]::new);
    }

    /** The stack with an MDS enchantment added, stored (as on a book) or applied. */
    static ItemStack enchanted(ItemStack stack, String id, int level, boolean stored) {
        // Starts empty, so this enchantment replaces whatever the component held.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(CriticalHitsMod.getEnchantmentHolder(Identifier.fromNamespaceAndPath("criticalhits", id)), level);
        stack.set(stored ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return stack;
    }

    static String resultId(CraftingMenu menu) {
        return CraftingRecipeState.getMdsEnchantmentId(menu.getSlot(0).getItem());
    }

    static int level(ItemStack book) {
        // The first stored enchantment's level; fails on a stack with none stored.
        return book.get(DataComponents.STORED_ENCHANTMENTS).entrySet().iterator().next().getValue();
    }

    static Map<Item, Integer> grid(CraftingMenu menu) {
        return CraftingRecipeState.countGridItems(menu);
    }
}

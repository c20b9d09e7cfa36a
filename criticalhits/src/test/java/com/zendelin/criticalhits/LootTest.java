/*
 * Checks that the mod adds a pool of enchanted books to chest loot tables, using the test server
 * that TestHost starts. table() reads a vanilla loot table from the running server. pools() reads
 * LootTable's private pool list by reflection. injected() builds an empty table, lets
 * CriticalHitsMod.injectLootToTable fill it from the current config, and returns its first pool,
 * or null if none was added. The second test changes the shared CriticalHitsConfig.get() instance
 * in place and restores it in finally, so tests that run later in the same JVM do not see the
 * changes.
 */
package com.zendelin.criticalhits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;

class LootTest {
    private static LootTable table(String path) throws Exception {
        return TestHost.server().getLootTables().get(ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path)));
    }

    @SuppressWarnings("unchecked")
    private static List<LootPool> pools(LootTable table) throws Exception {
        // pools is a private field of LootTable, so getDeclaredField plus setAccessible is the
        // only way in; if the field is renamed, getDeclaredField throws NoSuchFieldException.
        Field pools = LootTable.class.getDeclaredField("pools");
        pools.setAccessible(true);
        return (List<LootPool>) pools.get(table);
    }

    /** The injected pool of a fresh table, under the config as it is now. */
    private static LootPool injected() throws Exception {
        LootTable.Builder builder = LootTable.lootTable();
        CriticalHitsMod.injectLootToTable(builder, TestHost.server().registryAccess());
        List<LootPool> pools = pools(builder.build());
        // An empty list means the injection added no pool; the last check of the second test
        // relies on this null.
        return pools.isEmpty() ? null : pools.get(0);
    }

    @Test
    void chestTablesGetABookPoolAndOthersAreLeftAlone() throws Exception {
        // The fixed seed 1 makes each roll repeatable; each of the three chests must give exactly
        // two stacks, and the second must be an enchanted book that carries an MDS enchantment id.
        for (String chest : new String[]{"chests/simple_dungeon", "chests/abandoned_mineshaft", "chests/desert_pyramid"}) {
            List<ItemStack> loot = table(chest).getRandomItems(new Random(1));
            assertEquals(2, loot.size(), chest);
            assertTrue(loot.get(1).is(Items.ENCHANTED_BOOK) && CraftingRecipeState.getMdsEnchantmentId(loot.get(1)) != null, chest);
        }
        // The zombie table must still hold exactly one pool, so entity tables get no book pool.
        assertEquals(1, pools(table("entities/zombie")).size());
        // A chests/ path outside the minecraft namespace is rejected, so the filter looks at the
        // namespace and not only at the path prefix.
        assertFalse(CriticalHitsMod.shouldInjectLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("other", "chests/x"))));
    }

    @Test
    void configDecidesEntriesLevelsAndWeights() throws Exception {
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        CriticalHitsConfig.LootEnchantmentConfig rate = cfg.loot_enchantments.get("critical_rate");
        CriticalHitsConfig.LootEnchantmentConfig damage = cfg.loot_enchantments.get("critical_damage");
        CriticalHitsConfig.LootEnchantmentConfig frost = cfg.loot_enchantments.get("frost");
        try {
            // Three kinds of change: disabling critical_rate or setting critical_damage's weight
            // to 0 must each drop that entry, and frost's max_level 2 caps the levels it rolls.
            rate.enabled = false;
            damage.weight = 0;
            frost.max_level = 2;
            LootPool pool = injected();
            assertEquals(24, pool.getEntries().size());
            Random random = new Random(7);
            // 3000 rolls with seed 7 give a repeatable, broad sample: no roll may be a dropped
            // enchantment, and levels must stay within 1..2 for frost and 1..5 for the rest.
            for (int i = 0; i < 3000; i++) {
                List<ItemStack> rolled = new ArrayList<>();
                pool.addRandomItems(rolled::add, random);
                // Each roll of this pool yields exactly one stack, so index 0 is the book.
                ItemStack book = rolled.get(0);
                String id = CraftingRecipeState.getMdsEnchantmentId(book);
                assertFalse(id.endsWith("critical_rate") || id.endsWith("critical_damage"), id);
                int level = TestHost.level(book);
                assertTrue(level >= 1 && level <= (id.endsWith("frost") ? 2 : 5), id + " " + level);
            }

            // With master_weight_enabled the entry weights are rescaled: master 40 with frost at 5
            // must give the distinct weights 10 and 20, and master 10 must give 3 and 5.
            cfg.master_weight_enabled = true;
            cfg.master_weight = 40;
            frost.weight = 5;
            List<Integer> weights = injected().getEntries().stream().map(LootItem::getWeight).distinct().sorted().toList();
            assertEquals(List.of(10, 20), weights);
            cfg.master_weight = 10;
            assertEquals(List.of(3, 5), injected().getEntries().stream().map(LootItem::getWeight).distinct().sorted().toList());

            // With every weight at 0 no entry is left, so no pool is added and injected() returns
            // null.
            cfg.loot_enchantments.values().forEach(c -> c.weight = 0);
            assertEquals(null, injected());
        } finally {
            // Copying a fresh ConfigData's map back undoes every entry change; the two master
            // fields are outside that map, so they are reset by hand.
            CriticalHitsConfig.get().loot_enchantments.clear();
            CriticalHitsConfig.get().loot_enchantments.putAll(new CriticalHitsConfig.ConfigData().loot_enchantments);
            cfg.master_weight_enabled = false;
            cfg.master_weight = 20;
        }
    }
}

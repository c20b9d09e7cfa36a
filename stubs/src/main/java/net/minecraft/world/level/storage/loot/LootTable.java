// Stand-in for Minecraft's LootTable: pools (in the private field "pools", as in its Builder) rolled
// for items.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) { this.pools = List.copyOf(pools); }

    public static Builder lootTable() { return new Builder(); }

    public List<ItemStack> getRandomItems(Random random) {
        List<ItemStack> items = new ArrayList<>();
        // Stacks go out as made here, while Minecraft's table also splits stacks larger than their
        // maximum size.
        for (LootPool pool : pools) pool.addRandomItems(items::add, random);
        return items;
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() { return new LootTable(pools); }
    }
}

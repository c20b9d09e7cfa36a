// Stand-in for Minecraft's LootItem: a weighted loot entry for one item, with functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/**
 * Only a weight is kept here, while Minecraft's entry also has a quality, which luck scales into
 * the weight, and conditions.
 */
public class LootItem {
    private final Item item;
    private final int weight;
    private final List<LootItemFunction> functions;

    private LootItem(Item item, int weight, List<LootItemFunction> functions) {
        this.item = item;
        this.weight = weight;
        this.functions = List.copyOf(functions);
    }

    public static Builder lootTableItem(Item item) { return new Builder(item); }

    public int getWeight() { return weight; }

    public ItemStack createItemStack(Random random) {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction function : functions) stack = function.apply(stack, random);
        return stack;
    }

    public static class Builder {
        private final Item item;
        private int weight = 1;
        private final List<LootItemFunction> functions = new ArrayList<>();

        private Builder(Item item) { this.item = item; }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootItem build() { return new LootItem(item, weight, functions); }
    }
}

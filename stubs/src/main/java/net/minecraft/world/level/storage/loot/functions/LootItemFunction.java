// Stand-in for Minecraft's LootItemFunction: changes a stack a loot entry makes.
package net.minecraft.world.level.storage.loot.functions;

import java.util.Random;

import net.minecraft.world.item.ItemStack;

public interface LootItemFunction {
    ItemStack apply(ItemStack stack, Random random);

    interface Builder {
        LootItemFunction build();
    }
}

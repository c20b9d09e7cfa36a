// Stand-in for Minecraft's ResultContainer: the one-slot crafting output.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.EMPTY;

    @Override public int getContainerSize() { return 1; }
    @Override public ItemStack getItem(int slot) { return item; }
    @Override public void setItem(int slot, ItemStack stack) { item = stack; }
}

// Stand-in for Minecraft's ResultSlot: the crafting output, which takes no placed items.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    public ResultSlot(Player player, CraftingContainer grid, Container result, int slot, int x, int y) {
        // Player and grid are ignored here; Minecraft's uses them when the output is taken.
        super(result, slot, x, y);
    }

    @Override public boolean mayPlace(ItemStack stack) { return false; }
}

package com.zendelin.criticalhits.mixin;

import com.zendelin.criticalhits.CraftingRecipeState;

import java.util.Map;

import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Implements custom crafting for MDS enchanted books by intercepting {@link AbstractContainerMenu#clicked}.
 *
 * <p>When the result slot of a crafting grid holds an MDS book with a registered cost and the
 * grid contains enough materials, we deliver the book to the correct destination for the click
 * type, consume the grid materials, and clear the result slot.</p>
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void criticalhits$onClicked(int slotIndex, int buttonNum, ContainerInput input, Player player, CallbackInfo ci) {
        // Only crafting menus are handled; every other container falls through to vanilla
        // unchanged.
        if (!((Object) this instanceof CraftingMenu menu)) return;

        // 1. Only care about clicks on the result slot (0)
        if (slotIndex != CraftingRecipeState.RESULT_SLOT) return;

        ItemStack result = menu.getSlot(CraftingRecipeState.RESULT_SLOT).getItem();
        if (result.isEmpty() || !result.is(Items.ENCHANTED_BOOK)) return;

        // 2. Get the MDS enchantment id from the result
        String enchantmentId = CraftingRecipeState.getMdsEnchantmentId(result);
        // A null id means the book carries no MDS enchantment, so vanilla handles the click.
        if (enchantmentId == null) return; // not an MDS book, let vanilla handle it

        Map<Item, Integer> cost = CraftingRecipeState.getRecipeCost(enchantmentId);
        if (cost == null) return; // no cost registered, let vanilla handle it

        // 3. Cancel vanilla's handler to take full control
        ci.cancel();

        // 4. Verify the grid still has enough materials
        Map<Item, Integer> gridCounts = CraftingRecipeState.countGridItems(menu);
        // The grid is recounted on each click because the result slot can still show a book after
        // the materials have been moved out.
        if (!CraftingRecipeState.canConsume(gridCounts, cost)) {
            // Not enough materials: do nothing
            return;
        }

        // 5. Deliver the result to the correct destination based on click type
        boolean delivered;
        // Clone returns early so that a creative copy never consumes materials or clears the
        // result slot.
        if (input == ContainerInput.CLONE) {
            // Creative middle-click: copy to cursor without consuming materials
            if (player.hasInfiniteMaterials()) {
                menu.setCarried(result.copy());
            }
            return;
        } else {
            delivered = criticalhits$deliver(menu, player, result, input, buttonNum);
        }

        // If the book could not be delivered, the materials stay in the grid and the book stays in
        // the result slot.
        if (!delivered) return;

        // 6. Consume materials from the grid
        CraftingRecipeState.consume(menu, cost);
        // Clear the result slot
        menu.getSlot(CraftingRecipeState.RESULT_SLOT).set(ItemStack.EMPTY);

        // 7. Recalculate the result for the remaining grid contents
        CraftingRecipeState.refreshResult(menu);
    }

    /**
     * Delivers the result book to the destination for the click type.
     *
     * @return true if the item was successfully delivered, false if no space / blocked
     */
    private static boolean criticalhits$deliver(AbstractContainerMenu menu, Player player, ItemStack result, ContainerInput input, int buttonNum) {
        switch (input) {
            case PICKUP, PICKUP_ALL -> {
                // Left/right click → put on cursor
                return criticalhits$toCarried(menu, result);
            }
            case QUICK_MOVE -> {
                // Shift+click → add to player inventory
                return player.getInventory().add(result.copy());
            }
            case SWAP -> {
                // Number key → put into hotbar slot (0-8) or offhand (40)
                if (buttonNum < 0 || buttonNum > 8 && buttonNum != 40) return false;
                Inventory inv = player.getInventory();
                ItemStack hotbar = inv.getItem(buttonNum);
                if (hotbar.isEmpty()) {
                    inv.setItem(buttonNum, result.copy());
                } else if (ItemStack.isSameItemSameComponents(hotbar, result)
                        && hotbar.getCount() + result.getCount() <= hotbar.getMaxStackSize()) {
                    hotbar.grow(result.getCount());
                } else {
                    return false; // slot holds a different item or has no room
                }
                return true;
            }
            case THROW -> {
                // Q / ctrl+Q → drop into the world
                player.drop(result.copy(), true, Prediction.SERVER_ONLY);
                return true;
            }
            default -> { return false; }
        }
    }

    /** Puts the result onto the cursor (empty cursor or same-item stack with room). */
    private static boolean criticalhits$toCarried(AbstractContainerMenu menu, ItemStack result) {
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty()) {
            menu.setCarried(result.copy());
            return true;
        }
        // Merging onto the cursor follows the same all-or-nothing rule as the hotbar merge.
        if (ItemStack.isSameItemSameComponents(carried, result)
                && carried.getCount() + result.getCount() <= carried.getMaxStackSize()) {
            carried.grow(result.getCount());
            return true;
        }
        return false;
    }
}

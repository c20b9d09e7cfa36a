package com.zendelin.criticalhits.mixin;

import com.zendelin.criticalhits.CraftingRecipeState;

import java.util.Map;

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
 * Takes over clicks on a crafting result slot whose stack is an enchanted book that has a known
 * recipe cost.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void criticalhits$onClicked(int slotIndex, int buttonNum,
            ContainerInput input, Player player, CallbackInfo ci) {
        if (!(((Object) this) instanceof CraftingMenu menu)) return;
        // Slot 0 of a CraftingMenu is the result slot. Clicks on grid or inventory slots keep the
        // normal handling.
        if (slotIndex != 0) return;

        ItemStack result = menu.getSlot(0).getItem();
        if (result.isEmpty() || !result.is(Items.ENCHANTED_BOOK)) return;

        String enchantmentId = CraftingRecipeState.getMdsEnchantmentId(result);
        if (enchantmentId == null) return;

        Map<Item, Integer> cost = CraftingRecipeState.getRecipeCost(enchantmentId);
        if (cost == null) return;

        // The click is cancelled before the affordability check. If the grid cannot pay, the click
        // does nothing at all instead of falling back to the normal craft.
        ci.cancel();

        Map<Item, Integer> gridCounts = CraftingRecipeState.countGridItems(menu);

        if (!CraftingRecipeState.canConsume(gridCounts, cost)) return;

        // A clone click only hands a copy to players with infinite materials and never consumes
        // ingredients.
        if (input == ContainerInput.CLONE) {
            if (player.hasInfiniteMaterials()) {
                menu.setCarried(result.copy());
            }
            return;
        }

        // Delivery runs before consumption, so ingredients are only taken once the book has
        // actually landed somewhere.
        if (!criticalhits$deliver(menu, player, result, input, buttonNum)) return;

        CraftingRecipeState.consume(menu, cost);
        // The result slot is cleared first, so the refresh computes from the reduced grid.
        menu.getSlot(0).set(ItemStack.EMPTY);
        CraftingRecipeState.refreshResult(menu);
    }

    private static boolean criticalhits$deliver(AbstractContainerMenu menu, Player player,
            ItemStack result, ContainerInput input, int buttonNum) {
        return switch (input) {
            // A click succeeds only if the cursor is empty or can absorb the whole result stack.
            case PICKUP, PICKUP_ALL -> criticalhits$toCarried(menu, result);
            case QUICK_MOVE -> {
                ItemStack copy = result.copy();
                // Succeeds only if the inventory accepts the copy. A full inventory leaves the
                // grid untouched.
                yield player.getInventory().add(copy);
            }
            case SWAP -> {
                // Only hotbar slots (0-8) and the offhand slot (40) are valid swap targets
                if (buttonNum < 0 || (buttonNum > 8 && buttonNum != 40)) yield false;
                Inventory inventory = player.getInventory();
                // buttonNum is used directly as the inventory index of the swap target.
                ItemStack target = inventory.getItem(buttonNum);
                if (target.isEmpty()) {
                    inventory.setItem(buttonNum, result.copy());
                    yield true;
                }
                // Merges only into an identical stack that can take every item. Otherwise the swap
                // is refused, not split.
                if (ItemStack.isSameItemSameComponents(target, result)
                        && target.getCount() + result.getCount() <= target.getMaxStackSize()) {
                    target.grow(result.getCount());
                    yield true;
                }
                yield false;
            }
            case THROW -> {
                player.drop(result.copy(), true);
                yield true;
            }
            default -> false;
        };
    }

    private static boolean criticalhits$toCarried(AbstractContainerMenu menu, ItemStack result) {
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty()) {
            menu.setCarried(result.copy());
            return true;
        }
        if (ItemStack.isSameItemSameComponents(carried, result)
                && carried.getCount() + result.getCount() <= carried.getMaxStackSize()) {
            carried.grow(result.getCount());
            return true;
        }
        return false;
    }
}

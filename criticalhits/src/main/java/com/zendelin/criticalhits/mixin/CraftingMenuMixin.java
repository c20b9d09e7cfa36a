/*
 * Runs after the game recomputes a crafting table's output and, when the grid holds at least one
 * critical coin and one book, replaces that output with an item built for the enchantment
 * CraftingRecipeState detects from the ingredients. The game's own result stays whenever detection
 * fails, no recipe cost exists or the built item is empty. A replacement is stored in the result
 * container, recorded as the menu's synced slot and pushed to a server player's client.
 */
package com.zendelin.criticalhits.mixin;

import com.zendelin.criticalhits.CraftingRecipeState;
import com.zendelin.criticalhits.CriticalHitsMod;

import java.util.Map;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CraftingMenu.class)
public abstract class CraftingMenuMixin {

    @Inject(method = "slotChangedCraftingGrid", at = @At("TAIL"))
    private static void criticalhits$slotChangedCraftingGrid(AbstractContainerMenu menu,
            ServerLevel level, Player player,
            CraftingContainer craftingContainer, ResultContainer resultContainer,
            RecipeHolder<?> recipeHolder, CallbackInfo ci) {
        // The player's 2x2 grid shares this update, but only crafting menus take the book's cost
        // on a click, so only they are offered it.
        if (!(menu instanceof CraftingMenu)) return;
        Map<Item, Integer> all = CraftingRecipeState.countGridItems(menu);

        int coinCount = all.getOrDefault(CriticalHitsMod.CRITICAL_COIN, 0);
        int bookCount = all.getOrDefault(Items.BOOK, 0);
        // Either count at zero ends here and leaves the vanilla result in place.
        if (coinCount < 1 || bookCount < 1) return;

        Map<Item, Integer> ingredients = CraftingRecipeState.countIngredients(menu);

        String enchantmentId = CraftingRecipeState.detectEnchantment(ingredients, craftingContainer);
        if (enchantmentId == null) return;

        // A detected enchantment with no cost entry is not offered, so the player never sees a
        // result they could not pay for.
        if (CraftingRecipeState.getRecipeCost(enchantmentId) == null) return;

        ItemStack result = CraftingRecipeState.buildResult(enchantmentId, level.registryAccess());
        if (result.isEmpty()) return;

        resultContainer.setItem(0, result);

        // Recording the synced copy first keeps the menu's change tracking from sending this same
        // result again.
        menu.setRemoteSlot(CraftingRecipeState.RESULT_SLOT, result);

        if (player instanceof ServerPlayer serverPlayer
                && serverPlayer.connection != null) {
            // A fresh state id makes the client accept this update as current.
            serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(
                    menu.containerId, menu.incrementStateId(), CraftingRecipeState.RESULT_SLOT, result));
        }
    }
}

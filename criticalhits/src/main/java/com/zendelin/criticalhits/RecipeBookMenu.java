/*
 * A menu with no slots, created with the mod's recipe-book menu type, that exists only to back the
 * recipe book screen.
 */
package com.zendelin.criticalhits;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** 配方书菜单：没有自己的槽位，只承载配方书界面。 */
public class RecipeBookMenu extends AbstractContainerMenu {
    public RecipeBookMenu(int containerId, Inventory inventory) {
        // The type comes from CriticalHitsMod, so init() must have run before this menu is built.
        super(CriticalHitsMod.recipeBookMenu(), containerId);
    }
}

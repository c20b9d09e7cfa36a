/*
 * A vanilla crafting grid that reports the mod's own menu type, so MDS recipes work through the
 * normal crafting logic.
 */
package com.zendelin.criticalhits;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;

/** 暴击台菜单：自有菜单类型的工作台，MDS 配方通过合成 mixin 照常生效。 */
public class CriticalStationMenu extends CraftingMenu {
    /**
     * The two-argument form matches the MenuType factory used in CriticalHitsMod.init, and it has
     * no block position (NULL access).
     */
    public CriticalStationMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CriticalStationMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId, inventory, access);
    }

    @Override
    public MenuType<?> getType() {
        // Reports the mod's registered menu type rather than the crafting table's.
        return CriticalHitsMod.stationMenu();
    }
}

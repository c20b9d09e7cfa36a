// Stand-in for Minecraft's MenuType: the kind of a menu and how a client makes one.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<CraftingMenu> CRAFTING = BuiltInRegistries.MENU.register(
            Identifier.withDefaultNamespace("crafting"), new MenuType<>(CraftingMenu::new));

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.MENU.getKey(this)); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}

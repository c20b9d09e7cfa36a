// Stand-in for Minecraft's MenuScreens: the screen made for each menu type when a menu opens.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    public static void register(MenuType<?> type, ScreenConstructor<?, ?> constructor) { SCREENS.put(type, constructor); }

    /** Opens the client's menu and its screen; a type without a screen opens nothing. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor constructor = SCREENS.get(type);
        if (constructor != null && minecraft.player != null) constructor.fromPacket(title, type, minecraft, containerId);
    }

    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);

        /** Makes the menu and its screen, as the client does when the server opens a menu. */
        default void fromPacket(Component title, MenuType<M> type, Minecraft minecraft, int containerId) {
            Inventory inventory = minecraft.player.getInventory();
            M menu = type.create(containerId, inventory);
            U screen = create(menu, inventory, title);
            minecraft.player.containerMenu = menu;
            minecraft.setScreen(screen);
        }
    }
}

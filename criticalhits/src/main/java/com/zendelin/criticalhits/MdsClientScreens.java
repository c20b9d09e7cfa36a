/*
 * Replaces the current client screen with the given one.
 */
package com.zendelin.criticalhits;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** 客户端界面切换。 */
public final class MdsClientScreens {
    private MdsClientScreens() {}

    public static void showScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }
}

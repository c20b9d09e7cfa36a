// Stand-in for Minecraft's Window: screen size in pixels and the GUI scale.
package com.mojang.blaze3d.platform;

public record Window(int getScreenWidth, int getScreenHeight, int guiScale) {
    /**
     * Rounds down; Minecraft rounds a remainder up.
     */
    public int getGuiScaledWidth() { return getScreenWidth / guiScale; }
    public int getGuiScaledHeight() { return getScreenHeight / guiScale; }
}

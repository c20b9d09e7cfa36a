// Stand-in for Minecraft's MouseHandler: the cursor position in window pixels.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    /** The cursor moved. */
    public void setPos(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public static double getScaledXPos(Window window, double x) { return x * window.getGuiScaledWidth() / window.getScreenWidth(); }
    public static double getScaledYPos(Window window, double y) { return y * window.getGuiScaledHeight() / window.getScreenHeight(); }
}

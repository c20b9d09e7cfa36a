// Stand-in for Minecraft's client: the player, the open screen, window, mouse and font, and the
// GUI layers it draws each frame.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class Minecraft {
    private static Minecraft instance;
    private final Window window = new Window(1280, 720, 2);
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    public final Map<Identifier, GuiLayer> guiLayers = new LinkedHashMap<>();
    public LocalPlayer player;
    public Screen screen;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Draws one frame: the GUI layers, then the open screen. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        guiLayers.values().forEach(layer -> layer.render(graphics, new DeltaTracker() {}));
        int x = (int) MouseHandler.getScaledXPos(window, mouseHandler.xpos());
        int y = (int) MouseHandler.getScaledYPos(window, mouseHandler.ypos());
        // Screens always get a partial tick of 0 here, where Minecraft's client passes the
        // fraction of a tick elapsed at this frame.
        if (screen != null) screen.render(graphics, x, y, 0f);
        return graphics;
    }
}

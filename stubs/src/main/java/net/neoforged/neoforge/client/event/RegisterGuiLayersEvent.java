// Stand-in for NeoForge's RegisterGuiLayersEvent: layers the client draws each frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    public void registerAboveAll(Identifier id, GuiLayer layer) { Minecraft.getInstance().guiLayers.put(id, layer); }
}

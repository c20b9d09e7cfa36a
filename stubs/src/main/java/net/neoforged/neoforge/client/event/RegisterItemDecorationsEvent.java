// Stand-in for NeoForge's RegisterItemDecorationsEvent.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.IItemDecorator;

public class RegisterItemDecorationsEvent extends Event {
    public void register(Item item, IItemDecorator decorator) {
        GuiGraphics.ITEM_DECORATORS.computeIfAbsent(item, i -> new ArrayList<>()).add(decorator);
    }
}

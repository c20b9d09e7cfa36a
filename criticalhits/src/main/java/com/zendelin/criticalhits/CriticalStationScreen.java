/*
 * Draws the station screen background by hand: a grey panel the size of the image, the title at
 * the top left, and a darker square behind each slot.
 */
package com.zendelin.criticalhits;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/** 暴击台界面：素色面板、标题和槽位格子。 */
public class CriticalStationScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public CriticalStationScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // leftPos/topPos and imageWidth/imageHeight come from the parent screen, so the panel
        // covers exactly the GUI area.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.drawString(minecraft.font, title.getString(), leftPos + 8, topPos + 6, 0xFF404040);
        for (Slot slot : menu.slots) {
            // Slots are 16 px; filling from x-1 to x+17 gives an 18 px square with a 1 px border
            // around each.
            graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
        }
    }
}

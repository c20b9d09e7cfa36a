/*
 * A read-only screen that lists every enchantment id with its crafting cost from
 * MdsClientHooks.describeCost under the title, on a flat panel.
 */
package com.zendelin.criticalhits;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** 配方书界面：标题，以及每个附魔一行（附魔 ID 和合成成本）。 */
public class RecipeBookScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public RecipeBookScreen(AbstractContainerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 400;
        // The height fits one 10 px row per id below a 20 px header, e.g. 10 ids give 120 px.
        imageHeight = 20 + MdsAdvancements.ENCH_IDS.length * 10;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFE8DCC0);
        graphics.drawString(minecraft.font, title.getString(), leftPos + 8, topPos + 6, 0xFF404040);
        for (int i = 0; i < MdsAdvancements.ENCH_IDS.length; i++) {
            String id = MdsAdvancements.ENCH_IDS[i];
            // Row i is drawn at y = 18 + 10·i below the top, matching the 10 px step used for
            // imageHeight.
            graphics.drawString(minecraft.font, id + ": " + MdsClientHooks.describeCost(id), leftPos + 8, topPos + 18 + i * 10, 0xFF404040);
        }
    }
}

// Stand-in for Cloth Config's config screen: lists its entries; saving runs each entry's save,
// then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@SuppressWarnings("rawtypes")
public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<AbstractConfigListEntry> entries;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Screen parent, Component title, List<AbstractConfigListEntry> entries, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.entries = entries;
        this.savingRunnable = savingRunnable;
    }

    public Screen getParent() { return parent; }
    public List<AbstractConfigListEntry> getEntries() { return entries; }

    /**
     * openOtherScreens is ignored here; in Cloth Config a true value also returns to the parent
     * screen.
     */
    public void saveAll(boolean openOtherScreens) {
        entries.forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
    }

    /** One line per entry: name, text, and a lock when it is not editable. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = minecraft.font;
        graphics.drawString(font, title.getString(), 10, 5, 0xFFFFFF);
        for (int i = 0; i < entries.size(); i++) {
            AbstractConfigListEntry entry = entries.get(i);
            graphics.drawString(font, entry.getFieldName().getString() + ": " + entry.getText().getString()
                    + (entry.isEditable() ? "" : " [locked]"), 10, 20 + i * 12, 0xFFFFFF);
        }
    }
}

// Stand-in for Minecraft's GuiGraphics: keeps what was drawn (text, rectangles, items) at its
// screen position through the pose, so a run can print it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;

public class GuiGraphics {
    /** Item decorators by item, as RegisterItemDecorationsEvent registers them. */
    public static final Map<Item, List<IItemDecorator>> ITEM_DECORATORS = new HashMap<>();

    /** One drawn thing; text is null for a rectangle. */
    public record Drawn(String text, int x1, int y1, int x2, int y2, int color) {}

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Drawn> drawn = new ArrayList<>();

    public Matrix3x2fStack pose() { return pose; }
    public List<Drawn> getDrawn() { return drawn; }

    public void fill(int x1, int y1, int x2, int y2, int color) { add(null, x1, y1, x2, y2, color); }

    public int drawString(Font font, String text, int x, int y, int color) {
        add(text, x, y, x + font.width(text), y + font.lineHeight, color);
        return x + font.width(text);
    }

    public void renderItem(ItemStack stack, int x, int y) { add(stack.toString(), x, y, x + 16, y + 16, 0); }

    /**
     * Only registered decorators draw here; Minecraft also draws the stack count, durability bar
     * and cooldown.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        for (IItemDecorator decorator : ITEM_DECORATORS.getOrDefault(stack.getItem(), List.of())) {
            decorator.render(this, font, stack, x, y);
        }
    }

    private void add(String text, int x1, int y1, int x2, int y2, int color) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        drawn.add(new Drawn(text, Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), color));
    }
}

// Stand-in for Minecraft's CreativeModeTab: a tab whose items the host fills through
// BuildCreativeModeTabContentsEvent (its title and icon are not kept).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab() {}

    public static Builder builder() { return new Builder(); }
    public List<ItemStack> getDisplayItems() { return displayItems; }

    public interface Output {
        void accept(ItemStack stack);
    }

    public static class Builder {
        public Builder title(Component title) { return this; }

        public Builder icon(Supplier<ItemStack> icon) { return this; }

        public CreativeModeTab build() { return new CreativeModeTab(); }
    }
}

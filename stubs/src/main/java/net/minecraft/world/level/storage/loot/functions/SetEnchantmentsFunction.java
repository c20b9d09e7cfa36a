// Stand-in for Minecraft's SetEnchantmentsFunction: sets enchantments at rolled levels (stored
// enchantments on a book).
package net.minecraft.world.level.storage.loot.functions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public final class SetEnchantmentsFunction {
    private SetEnchantmentsFunction() {}

    public static class Builder implements LootItemFunction.Builder {
        private final Map<Holder<Enchantment>, NumberProvider> levels = new LinkedHashMap<>();

        public Builder withEnchantment(Holder<Enchantment> enchantment, NumberProvider level) {
            levels.put(enchantment, level);
            return this;
        }

        @Override
        public LootItemFunction build() {
            Map<Holder<Enchantment>, NumberProvider> chosen = Map.copyOf(levels);
            return (stack, random) -> {
                // A plain book stays a book and gets ordinary enchantments here, while Minecraft's
                // function first turns it into an enchanted book.
                var type = stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
                ItemEnchantments current = stack.get(type);
                ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(current == null ? ItemEnchantments.EMPTY : current);
                // A rolled level always replaces the current one here, while Minecraft's function
                // can instead add it.
                chosen.forEach((enchantment, level) -> enchantments.set(enchantment, level.getInt(random)));
                stack.set(type, enchantments.toImmutable());
                return stack;
            };
        }
    }
}

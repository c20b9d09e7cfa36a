// Stand-in for Minecraft's LootPool: each roll picks one entry by weight.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final NumberProvider rolls;
    private final List<LootItem> entries;

    private LootPool(NumberProvider rolls, List<LootItem> entries) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() { return new Builder(); }

    public List<LootItem> getEntries() { return entries; }

    public void addRandomItems(Consumer<ItemStack> output, Random random) {
        int total = entries.stream().mapToInt(LootItem::getWeight).sum();
        // The count comes from rolls alone here, with none of the bonus rolls, luck or pool
        // conditions that Minecraft's pool also applies.
        for (int roll = rolls.getInt(random); roll > 0 && total > 0; roll--) {
            int pick = random.nextInt(total);
            for (LootItem entry : entries) {
                pick -= entry.getWeight();
                if (pick < 0) {
                    output.accept(entry.createItemStack(random));
                    break;
                }
            }
        }
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.exactly(1);
        private final List<LootItem> entries = new ArrayList<>();

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() { return new LootPool(rolls, entries); }
    }
}

/*
 * Looks up the level of one enchantment, by identifier, among an item's regular (not stored)
 * enchantments, returning 0 when it is absent.
 */
package com.zendelin.criticalhits;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/** 物品附魔查询。 */
public final class CriticalHitsEnchantments {
    private CriticalHitsEnchantments() {}

    /** 物品上（非存储附魔）指定附魔的等级，没有则为 0。 */
    public static int getEnchantmentLevel(Identifier id, ItemStack stack) {
        for (Map.Entry<Holder<Enchantment>, Integer> entry : stack.getEnchantments().entrySet()) {
            // A holder with no registry key yields an empty Optional and never matches, so it is
            // skipped.
            if (entry.getKey().unwrapKey().map(key -> key.identifier().equals(id)).orElse(false)) return entry.getValue();
        }
        return 0;
    }
}

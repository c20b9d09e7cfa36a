/*
 * Implements shapeless recipes that turn a critical coin, a blank book and ingredients in a
 * nine-slot crafting grid into an enchanted book storing one criticalhits enchantment. Menu slots
 * 1 to 9 form the grid, and splash and lingering potions count as the plain potion.
 * countIngredients feeds detectEnchantment, whose id keys both getRecipeCost and buildResult;
 * canConsume compares countGridItems with that cost, and consume removes it from the slots.
 * consume never checks that enough is present, so canConsume must pass first; refreshResult then
 * makes the menu recompute its result slot.
 */
package com.zendelin.criticalhits;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * 无序合成状态管理：槽位布局、消耗判定、附魔识别、结果同步。
 */
public class CraftingRecipeState {
    // ====================== 槽位布局常量 ======================

    public static final int RESULT_SLOT = 0;
    /**
     * Slot 0 is the result, so grid loops start here and never touch the output.
     */
    public static final int GRID_SLOT_START = 1;
    /**
     * Inclusive bound, so loops use <= and also stop at menu.slots.size() for menus with fewer
     * slots.
     */
    public static final int GRID_SLOT_END = 9; // 包含，9 个格子

    // ====================== 配方成本表 ======================

    /**
     * 返回指定附魔的配方所需成本（硬币 + 书 + 原材料），null 表示无效配方。
     */
    public static Map<Item, Integer> getRecipeCost(String enchantmentId) {
        // A fresh map on each call, so callers may change the returned cost; every case that does
        // not return null starts with one coin and one blank book.
        Map<Item, Integer> cost = new HashMap<>();
        cost.put(CriticalHitsMod.CRITICAL_COIN, 1);
        cost.put(Items.BOOK, 1);

        // The ingredient counts mirror the minimums detectEnchantment checks for the same id, with
        // coin and book added. Example: percentage_damage costs 1 coin, 1 book, 2 diamonds and 1
        // emerald.
        switch (enchantmentId) {
            case "criticalhits:critical_rate":
                cost.put(Items.NETHERITE_INGOT, 1); cost.put(Items.DIAMOND, 1); break;
            case "criticalhits:critical_damage":
                cost.put(Items.DIAMOND, 2); break;
            case "criticalhits:critical_resistance":
                cost.put(Items.IRON_INGOT, 5); break;
            case "criticalhits:percentage_damage":
                cost.put(Items.DIAMOND, 2); cost.put(Items.EMERALD, 1); break;
            case "criticalhits:armor_penetration":
                cost.put(Items.NETHERITE_INGOT, 1); break;
            case "criticalhits:life_steal":
                cost.put(Items.GOLD_BLOCK, 1); break;
            case "criticalhits:vulnerability":
                cost.put(Items.GUNPOWDER, 2); cost.put(Items.DIAMOND, 1); break;
            case "criticalhits:damage_reduction":
                cost.put(Items.EMERALD_BLOCK, 1); break;
            case "criticalhits:armor_defense":
                cost.put(Items.IRON_BLOCK, 3); break;
            case "criticalhits:max_health":
                cost.put(Items.GOLD_BLOCK, 1); cost.put(Items.AMETHYST_SHARD, 2); break;
            case "criticalhits:attack_speed":
                cost.put(Items.WIND_CHARGE, 1); cost.put(Items.EMERALD, 1); break;
            case "criticalhits:movement_speed":
                cost.put(Items.RABBIT_FOOT, 2); cost.put(Items.EMERALD, 1); break;
            case "criticalhits:attack_range":
                cost.put(Items.LAPIS_BLOCK, 1); break;
            case "criticalhits:bonus_damage":
                cost.put(Items.GOLD_BLOCK, 2); cost.put(Items.EMERALD, 1); break;
            case "criticalhits:true_damage":
                cost.put(Items.NETHERITE_INGOT, 1); cost.put(Items.DRAGON_BREATH, 5); break;
            case "criticalhits:splash_damage":
                cost.put(Items.GUNPOWDER, 5); cost.put(Items.BLAZE_POWDER, 2); cost.put(Items.REDSTONE, 2); break;
            case "criticalhits:execute":
                cost.put(Items.NETHER_STAR, 1); break;
            case "criticalhits:frost":
                // POTION here is also paid by a splash or lingering potion, since grid counting
                // maps them to POTION; the potion's type matters only to detection.
                cost.put(Items.BLUE_ICE, 2); cost.put(Items.LAPIS_LAZULI, 1); cost.put(Items.POTION, 1); break;
            case "criticalhits:poison":
                cost.put(Items.SPIDER_EYE, 2); cost.put(Items.FERMENTED_SPIDER_EYE, 1); cost.put(Items.POTION, 1); break;
            case "criticalhits:armor_shatter":
                cost.put(Items.NETHERITE_INGOT, 1); cost.put(Items.ANVIL, 1); break;
            case "criticalhits:thorns_reflect":
                cost.put(Items.CACTUS, 4); cost.put(Items.EMERALD, 1); cost.put(Items.FLINT, 1); break;
            case "criticalhits:shield":
                cost.put(Items.GOLD_BLOCK, 1); cost.put(Items.AMETHYST_SHARD, 2); cost.put(Items.TURTLE_HELMET, 3); break;
            case "criticalhits:knockback_resistance":
                cost.put(Items.IRON_BLOCK, 3); cost.put(Items.SLIME_BALL, 1); break;
            case "criticalhits:attack_speed_curse":
                cost.put(Items.WIND_CHARGE, 1); cost.put(Items.EMERALD, 1); cost.put(Items.COPPER_INGOT, 1); break;
            case "criticalhits:movement_speed_curse":
                cost.put(Items.RABBIT_FOOT, 2); cost.put(Items.EMERALD, 1); cost.put(Items.COPPER_INGOT, 1); break;
            case "criticalhits:attack_range_curse":
                cost.put(Items.LAPIS_BLOCK, 1); cost.put(Items.COPPER_INGOT, 1); break;
            // Unknown ids yield null, which canConsume treats as not craftable and consume
            // ignores.
            default:
                return null;
        }
        return cost;
    }

    // ====================== 消耗检查与执行 ======================

    /**
     * 统计所有合成格子（1~9）中的物品数量，不区分物品种类。
     */
    public static Map<Item, Integer> countGridItems(AbstractContainerMenu menu) {
        // Counts are summed per item across slots, so slots holding 1 and 3 diamonds give
        // DIAMOND=4.
        Map<Item, Integer> counts = new HashMap<>();
        collectGridItems(menu, counts);
        return counts;
    }

    /**
     * 只统计材料（排除硬币和空白书），用于 MDS 附魔类型判定。
     */
    public static Map<Item, Integer> countIngredients(AbstractContainerMenu menu) {
        // Reuses the grid totals, so the number of remaining keys is the number of ingredient
        // kinds that detectEnchantment matches on.
        Map<Item, Integer> all = countGridItems(menu);
        Map<Item, Integer> result = new HashMap<>();
        for (Map.Entry<Item, Integer> e : all.entrySet()) {
            Item item = e.getKey();
            // Dropping these means extra coins or books never change the detected recipe; e.g.
            // coin, book and 2 diamonds give {DIAMOND=2}, size 1.
            if (item == CriticalHitsMod.CRITICAL_COIN || item == Items.BOOK) continue;
            result.put(item, e.getValue());
        }
        return result;
    }

    private static void collectGridItems(AbstractContainerMenu menu, Map<Item, Integer> counts) {
        // The size check stops early on menus with fewer than ten slots, so getSlot never runs
        // past the list.
        for (int i = GRID_SLOT_START; i <= GRID_SLOT_END && i < menu.slots.size(); i++) {
            ItemStack stack = menu.getSlot(i).getItem();
            if (!stack.isEmpty()) {
                // costItem is applied before merging so every potion form lands on one key; merge
                // adds to any count already present.
                counts.merge(costItem(stack.getItem()), stack.getCount(), Integer::sum);
            }
        }
    }

    /** Splash and lingering potions pay for the cost table's plain potion. */
    private static Item costItem(Item item) {
        return item == Items.SPLASH_POTION || item == Items.LINGERING_POTION ? Items.POTION : item;
    }

    /**
     * 检查网格是否满足 cost 中的所有物品需求。
     */
    public static boolean canConsume(Map<Item, Integer> gridCounts, Map<Item, Integer> cost) {
        // Items in the grid that the cost does not name are ignored here.
        if (cost == null) return false;
        for (Map.Entry<Item, Integer> e : cost.entrySet()) {
            // Absent items count as 0 and fail; surplus passes, e.g. 3 diamonds against a cost of
            // 2.
            if (gridCounts.getOrDefault(e.getKey(), 0) < e.getValue()) return false;
        }
        return true;
    }

    /**
     * 按 cost 消耗格子中的物品，直接修改 Slot。
     */
    public static void consume(AbstractContainerMenu menu, Map<Item, Integer> cost) {
        // A null cost leaves the grid untouched.
        if (cost == null) return;
        // Copied so the per-item countdown does not write into the caller's map.
        Map<Item, Integer> remaining = new HashMap<>(cost);
        for (int i = GRID_SLOT_START; i <= GRID_SLOT_END && i < menu.slots.size(); i++) {
            Slot slot = menu.getSlot(i);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) continue;
            Item item = costItem(stack.getItem());
            Integer need = remaining.get(item);
            // Items the cost does not name, or whose need is already met, stay in their slot.
            if (need == null || need <= 0) continue;
            // Slots drain in index order. Example: cost DIAMOND=2 with 1 diamond in slot 2 and 3
            // in slot 5: slot 2 gives 1 and empties, slot 5 gives 1 and keeps 2.
            int take = Math.min(stack.getCount(), need);
            int left = stack.getCount() - take;
            // The stack is replaced through the slot rather than shrunk in place; copyWithCount
            // keeps components such as potion contents.
            slot.set(left <= 0 ? ItemStack.EMPTY : stack.copyWithCount(left));
            // Never negative, because take is at most need.
            remaining.put(item, need - take);
        }
    }

    // ====================== 结果同步 ======================

    /**
     * 强制刷新结果槽：对合成格子所在容器重新计算结果。
     */
    public static void refreshResult(AbstractContainerMenu menu) {
        // Without a slot at index 1 there is no grid to read.
        if (menu.slots.size() <= GRID_SLOT_START) return;
        // The grid is found through its first slot, so any menu whose slot 1 sits on a
        // CraftingContainer works.
        Container grid = menu.getSlot(GRID_SLOT_START).container;
        if (grid instanceof CraftingContainer) {
            // Only a CraftingContainer grid reaches this; slotsChanged is the menu's hook for
            // recomputing its result from the grid.
            menu.slotsChanged(grid); // 触发内部结果重算
        }
    }

    // ====================== MDS 附魔识别 ======================

    /**
     * 检测物品是否存储了本模组的附魔，返回附魔 ID，无则返回 null。
     */
    public static String getMdsEnchantmentId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        // STORED_ENCHANTMENTS is where enchanted books keep their enchantments, so enchantments
        // applied to gear are not read.
        ItemEnchantments enchants = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (enchants == null || enchants.isEmpty()) return null;
        // Returns the first criticalhits entry in iteration order, so a book storing several
        // yields only one id.
        for (Map.Entry<Holder<Enchantment>, Integer> entry : enchants.entrySet()) {
            Optional<ResourceKey<Enchantment>> key = entry.getKey().unwrapKey();
            // Holders without a registry key are skipped; the id comes back as namespace:path, the
            // form used by getRecipeCost and detectEnchantment.
            if (key.isPresent() && key.get().identifier().getNamespace().equals("criticalhits")) {
                return key.get().identifier().toString();
            }
        }
        return null;
    }

    // ====================== 结果构建 ======================

    /**
     * 根据附魔 ID 构建结果 ItemStack（registry-accurate 附魔书 holder）。
     */
    public static ItemStack buildResult(String enchantmentId, HolderLookup.Provider registries) {
        // tryParse gives null for text that is not a valid identifier, which yields EMPTY instead
        // of an exception.
        Identifier id = Identifier.tryParse(enchantmentId);
        if (id == null) return ItemStack.EMPTY;
        // An id with no holder also yields EMPTY, so callers can test the result with isEmpty.
        Holder<Enchantment> holder = CriticalHitsMod.getEnchantmentHolder(id, registries);
        if (holder == null) return ItemStack.EMPTY;

        ItemStack result = new ItemStack(Items.ENCHANTED_BOOK);
        // Starts from no enchantments, so the book stores exactly one: the given enchantment at
        // level 1.
        ItemEnchantments.Mutable enchs = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchs.set(holder, 1);
        result.set(DataComponents.STORED_ENCHANTMENTS, enchs.toImmutable());
        return result;
    }

    // ====================== 配方检测 ======================

    /**
     * 检测 MDS 配方，返回附魔 ID 或 null。
     */
    public static String detectEnchantment(Map<Item, Integer> m, CraftingContainer craftingContainer) {
        // Checks run top to bottom and the first match wins; each needs an exact number of kinds
        // but only minimum counts, so an extra kind blocks a recipe while extra quantity does not.
        // Example: {NETHERITE_INGOT=1, DIAMOND=1} has size 2 and returns critical_rate.
        if (m.size() == 2 && m.getOrDefault(Items.NETHERITE_INGOT, 0) >= 1 && m.getOrDefault(Items.DIAMOND, 0) >= 1)
            return "criticalhits:critical_rate";
        if (m.size() == 2 && m.getOrDefault(Items.DIAMOND, 0) >= 2 && m.getOrDefault(Items.EMERALD, 0) >= 1)
            return "criticalhits:percentage_damage";
        // Example: {DIAMOND=3} yields critical_damage; consume later takes only 2, leaving 1 in
        // the grid.
        if (m.size() == 1 && m.getOrDefault(Items.DIAMOND, 0) >= 2)
            return "criticalhits:critical_damage";
        if (m.size() == 1 && m.getOrDefault(Items.IRON_INGOT, 0) >= 5)
            return "criticalhits:critical_resistance";
        // Only a lone netherite ingot reaches this; paired with another kind it goes to size-2
        // checks such as true_damage or armor_shatter.
        if (m.size() == 1 && m.getOrDefault(Items.NETHERITE_INGOT, 0) >= 1)
            return "criticalhits:armor_penetration";
        if (m.size() == 2 && m.getOrDefault(Items.GOLD_BLOCK, 0) >= 2 && m.getOrDefault(Items.EMERALD, 0) >= 1)
            return "criticalhits:bonus_damage";
        // {GOLD_BLOCK=2, EMERALD=1} already returned bonus_damage above; gold blocks alone, in any
        // count, land here.
        if (m.size() == 1 && m.getOrDefault(Items.GOLD_BLOCK, 0) >= 1)
            return "criticalhits:life_steal";
        if (m.size() == 2 && m.getOrDefault(Items.GUNPOWDER, 0) >= 2 && m.getOrDefault(Items.DIAMOND, 0) >= 1)
            return "criticalhits:vulnerability";
        if (m.size() == 1 && m.getOrDefault(Items.EMERALD_BLOCK, 0) >= 1)
            return "criticalhits:damage_reduction";
        if (m.size() == 1 && m.getOrDefault(Items.IRON_BLOCK, 0) >= 3)
            return "criticalhits:armor_defense";
        if (m.size() == 2 && m.getOrDefault(Items.GOLD_BLOCK, 0) >= 1 && m.getOrDefault(Items.AMETHYST_SHARD, 0) >= 2)
            return "criticalhits:max_health";
        if (m.size() == 2 && m.getOrDefault(Items.WIND_CHARGE, 0) >= 1 && m.getOrDefault(Items.EMERALD, 0) >= 1)
            return "criticalhits:attack_speed";
        if (m.size() == 2 && m.getOrDefault(Items.RABBIT_FOOT, 0) >= 2 && m.getOrDefault(Items.EMERALD, 0) >= 1)
            return "criticalhits:movement_speed";
        if (m.size() == 1 && m.getOrDefault(Items.LAPIS_BLOCK, 0) >= 1)
            return "criticalhits:attack_range";
        // 诅咒
        if (m.size() == 3 && m.getOrDefault(Items.WIND_CHARGE, 0) >= 1 && m.getOrDefault(Items.EMERALD, 0) >= 1 && m.getOrDefault(Items.COPPER_INGOT, 0) >= 1)
            return "criticalhits:attack_speed_curse";
        // Curses differ from their plain forms by the copper ingot, which raises m.size() by one
        // so the plain checks above cannot match them.
        if (m.size() == 3 && m.getOrDefault(Items.RABBIT_FOOT, 0) >= 2 && m.getOrDefault(Items.EMERALD, 0) >= 1 && m.getOrDefault(Items.COPPER_INGOT, 0) >= 1)
            return "criticalhits:movement_speed_curse";
        if (m.size() == 2 && m.getOrDefault(Items.LAPIS_BLOCK, 0) >= 1 && m.getOrDefault(Items.COPPER_INGOT, 0) >= 1)
            return "criticalhits:attack_range_curse";
        // 高级
        if (m.size() == 2 && m.getOrDefault(Items.NETHERITE_INGOT, 0) >= 1 && m.getOrDefault(Items.DRAGON_BREATH, 0) >= 5)
            return "criticalhits:true_damage";
        if (m.size() == 3 && m.getOrDefault(Items.GUNPOWDER, 0) >= 5 && m.getOrDefault(Items.BLAZE_POWDER, 0) >= 2 && m.getOrDefault(Items.REDSTONE, 0) >= 2)
            return "criticalhits:splash_damage";
        if (m.size() == 1 && m.getOrDefault(Items.NETHER_STAR, 0) >= 1)
            return "criticalhits:execute";
        // The potion counts as one of the three kinds in m, because countIngredients keeps it.
        // Splash and lingering potions are counted as the plain potion of the cost table.
        if (m.size() == 3 && m.getOrDefault(Items.BLUE_ICE, 0) >= 2 && m.getOrDefault(Items.LAPIS_LAZULI, 0) >= 1 && hasPotionOfType(craftingContainer, "slowness"))
            return "criticalhits:frost";
        // hasPotionOfType reads the raw container, so a potion of another type still counts as a
        // kind in m but fails this check and falls through.
        if (m.size() == 3 && m.getOrDefault(Items.SPIDER_EYE, 0) >= 2 && m.getOrDefault(Items.FERMENTED_SPIDER_EYE, 0) >= 1 && hasPotionOfType(craftingContainer, "poison"))
            return "criticalhits:poison";
        if (m.size() == 2 && m.getOrDefault(Items.NETHERITE_INGOT, 0) >= 1 && m.getOrDefault(Items.ANVIL, 0) >= 1)
            return "criticalhits:armor_shatter";
        if (m.size() == 3 && m.getOrDefault(Items.CACTUS, 0) >= 4 && m.getOrDefault(Items.EMERALD, 0) >= 1 && m.getOrDefault(Items.FLINT, 0) >= 1)
            return "criticalhits:thorns_reflect";
        if (m.size() == 3 && m.getOrDefault(Items.GOLD_BLOCK, 0) >= 1 && m.getOrDefault(Items.AMETHYST_SHARD, 0) >= 2 && m.getOrDefault(Items.TURTLE_HELMET, 0) >= 3)
            return "criticalhits:shield";
        if (m.size() == 2 && m.getOrDefault(Items.IRON_BLOCK, 0) >= 3 && m.getOrDefault(Items.SLIME_BALL, 0) >= 1)
            return "criticalhits:knockback_resistance";
        // Any other mix, including an empty one, matches nothing.
        return null;
    }

    /**
     * 检查格子中是否有特定类型的药水。
     * 药水 Item 本身不能区分类型，需通过 PotionContents 中的 potion 名称判断。
     *
     * @param craftingContainer 合成容器
     * @param effectName        效果名称（如 "slowness", "poison"）
     */
    public static boolean hasPotionOfType(CraftingContainer craftingContainer, String effectName) {
        // Indexes the container from 0, unlike the menu slot indexes 1 to 9 used elsewhere, and
        // returns on the first matching potion.
        for (int i = 0; i < craftingContainer.getContainerSize(); i++) {
            ItemStack stack = craftingContainer.getItem(i);
            if (stack.isEmpty()) continue;
            Item item = stack.getItem();
            // The same three bottle forms that costItem folds into POTION.
            if (item == Items.POTION || item == Items.SPLASH_POTION || item == Items.LINGERING_POTION) {
                PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
                if (contents != null && contents.potion().isPresent()) {
                    String holderStr = contents.potion().get().toString();
                    // A lowercase substring test on the holder's text form, so any potion whose
                    // text contains the name passes.
                    if (holderStr != null && holderStr.toLowerCase().contains(effectName)) {
                        return true;
                    }
                }
            }
        }
        // Reached when the grid holds no potion or only potions whose text lacks effectName.
        return false;
    }
}

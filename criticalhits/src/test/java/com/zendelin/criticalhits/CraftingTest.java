/*
 * Tests the crafting of MDS enchanted books. A 3x3 grid filled with a recipe's batch yields its
 * book, while an extra kind or a short stack yields nothing. The test checks that the player's 2x2
 * grid gives no book, that splash and lingering potions pay for frost and poison, that detection
 * depends on which kinds of item are present, and that materials are used up in grid order.
 * TestHost helpers build each batch, lay it into a menu's grid and read back the result id.
 */
package com.zendelin.criticalhits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class CraftingTest {

    @Test
    void selfTestPassesThroughTheAppliedMixins() throws Exception {
        assertTrue(MdsCraftingSelfTest.run(TestHost.server()));
    }

    @Test
    void everyRecipeShowsItsBookAndOnlyWithTheRightKinds() throws Exception {
        for (String id : MdsAdvancements.ENCH_IDS) {
            String full = "criticalhits:" + id;
            // Each batch uses a plain potion as its potion ingredient. The crafted book must carry
            // the recipe's enchantment at level 1.
            ItemStack[] batch = TestHost.batch(full, Items.POTION);
            CraftingMenu menu = TestHost.craftingGrid(batch);
            assertEquals(full, TestHost.resultId(menu), id);
            assertEquals(1, TestHost.level(menu.getSlot(0).getItem()), id);

            // Adding a single bread, a kind the recipe does not list, clears the result.
            ItemStack[] extra = Arrays.copyOf(batch, batch.length + 1);
            extra[batch.length] = new ItemStack(Items.BREAD);
            assertNull(TestHost.resultId(TestHost.craftingGrid(extra)), id + " with one kind too many");

            // Each stack of two or more is lowered by one, to show that every listed count is
            // needed. Single items are skipped because lowering them would remove the kind
            // altogether.
            for (int i = 0; i < batch.length; i++) {
                if (batch[i].getCount() < 2) continue;
                ItemStack[] fewer = batch.clone();
                fewer[i] = batch[i].copyWithCount(batch[i].getCount() - 1);
                assertNull(TestHost.resultId(TestHost.craftingGrid(fewer)), id + " short of " + batch[i]);
            }
        }

        // The player's 2x2 grid shares the grid update, not the click handler: no book there.
        CraftingContainer grid = new TransientCraftingContainer(new CraftingMenu(3, TestHost.player().getInventory()), 2, 2);
        ResultContainer result = new ResultContainer();
        // The menu's slot 0 is the result, followed by the four slots of the 2x2 grid, matching
        // the layout a grid update expects.
        AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null, 0) {{
            addSlot(new Slot(result, 0, 0, 0));
            for (int i = 0; i < 4; i++) addSlot(new Slot(grid, i, 0, 0));
        }};
        TestHost.lay(inventoryMenu, TestHost.batch("criticalhits:critical_damage", Items.POTION));
        // The grid update is found by name through reflection and called as a static method, with
        // null as its last argument.
        Method update = Arrays.stream(CraftingMenu.class.getDeclaredMethods()).filter(m -> m.getName().equals("slotChangedCraftingGrid")).findFirst().get();
        update.setAccessible(true);
        update.invoke(null, inventoryMenu, TestHost.server().overworld(), TestHost.player(), grid, result, null);
        assertTrue(result.getItem(0).isEmpty());
    }

    @Test
    void splashAndLingeringPotionsPayForFrostAndPoison() throws Exception {
        for (Object[] c : new Object[][]{{"criticalhits:frost", Items.SPLASH_POTION}, {"criticalhits:poison", Items.LINGERING_POTION}}) {
            CraftingMenu menu = TestHost.craftingGrid(TestHost.batch((String) c[0], (Item) c[1]));
            assertEquals(c[0], TestHost.resultId(menu));
            // Picking up the result puts the book on the cursor. An empty grid afterwards shows
            // that exactly one batch was used.
            menu.clicked(0, 0, ContainerInput.PICKUP, TestHost.player());
            assertEquals(c[0], CraftingRecipeState.getMdsEnchantmentId(menu.getCarried()));
            assertTrue(TestHost.grid(menu).isEmpty(), "one batch used: " + TestHost.grid(menu));
        }
    }

    @Test
    void detectionOrderAndKindCounts() {
        // Which enchantment is detected depends on the item kinds present. Netherite with diamond
        // gives critical_rate, and netherite alone gives armor_penetration. Diamonds alone give
        // critical_damage, and adding a kind that is not listed gives null.
        assertEquals("criticalhits:critical_rate", CraftingRecipeState.detectEnchantment(Map.of(Items.NETHERITE_INGOT, 1, Items.DIAMOND, 1), null));
        assertEquals("criticalhits:armor_penetration", CraftingRecipeState.detectEnchantment(Map.of(Items.NETHERITE_INGOT, 1), null));
        assertEquals("criticalhits:critical_damage", CraftingRecipeState.detectEnchantment(Map.of(Items.DIAMOND, 3), null));
        assertNull(CraftingRecipeState.detectEnchantment(Map.of(Items.DIAMOND, 3, Items.FLINT, 1), null));
        // Gold blocks with an emerald give bonus_damage, and gold blocks alone give life_steal.
        // Adding amethyst gives max_health, and adding turtle helmets on top of that gives shield.
        assertEquals("criticalhits:bonus_damage", CraftingRecipeState.detectEnchantment(Map.of(Items.GOLD_BLOCK, 2, Items.EMERALD, 1), null));
        assertEquals("criticalhits:life_steal", CraftingRecipeState.detectEnchantment(Map.of(Items.GOLD_BLOCK, 2), null));
        assertEquals("criticalhits:max_health", CraftingRecipeState.detectEnchantment(Map.of(Items.GOLD_BLOCK, 1, Items.AMETHYST_SHARD, 2), null));
        assertEquals("criticalhits:shield", CraftingRecipeState.detectEnchantment(
                Map.of(Items.GOLD_BLOCK, 1, Items.AMETHYST_SHARD, 2, Items.TURTLE_HELMET, 3), null));
        assertEquals("criticalhits:attack_speed_curse", CraftingRecipeState.detectEnchantment(
                Map.of(Items.WIND_CHARGE, 1, Items.EMERALD, 1, Items.COPPER_INGOT, 1), null));
        assertNull(CraftingRecipeState.getRecipeCost("criticalhits:unknown"));
    }

    @Test
    void canConsumeAndConsumeDrainInGridOrder() throws Exception {
        TestHost.server();
        Map<Item, Integer> cost = CraftingRecipeState.getRecipeCost("criticalhits:critical_damage");
        // canConsume returns false when the cost is null. One diamond is too few, while surplus
        // items and extra kinds are ignored.
        assertFalse(CraftingRecipeState.canConsume(Map.of(), null));
        assertFalse(CraftingRecipeState.canConsume(Map.of(Items.DIAMOND, 1, Items.BOOK, 1, CriticalHitsMod.CRITICAL_COIN, 1), cost));
        assertTrue(CraftingRecipeState.canConsume(Map.of(Items.DIAMOND, 9, Items.BOOK, 1, CriticalHitsMod.CRITICAL_COIN, 1, Items.FLINT, 1), cost));

        CraftingMenu menu = new CraftingMenu(2, TestHost.player().getInventory());
        // The stacks are laid from slot 1 onwards: 1 diamond, then 5 diamonds, then 2 flint.
        // Calling consume with a null cost leaves all 6 diamonds in place.
        TestHost.lay(menu, new ItemStack(Items.DIAMOND, 1), new ItemStack(Items.DIAMOND, 5), new ItemStack(Items.FLINT, 2));
        CraftingRecipeState.consume(menu, null);
        assertEquals(6, TestHost.grid(menu).get(Items.DIAMOND));
        // The cost of 2 diamonds is taken in grid order: slot 1 gives its 1 and is emptied, and
        // slot 2 gives 1 and drops from 5 to 4. Flint is not touched, and the cost map still reads
        // 2 afterwards.
        CraftingRecipeState.consume(menu, cost);
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertEquals(4, menu.getSlot(2).getItem().getCount());
        assertEquals(2, menu.getSlot(3).getItem().getCount());
        assertEquals(2, cost.get(Items.DIAMOND));
    }
}

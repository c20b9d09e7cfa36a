// Stand-in for Minecraft's Player: inventory, open menu, experience, drops and messages.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.util.Prediction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private int containerCounter;
    public AbstractContainerMenu containerMenu;
    public int totalExperience;
    /** Creative mode: infinite materials. */
    public boolean creative;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    public Inventory getInventory() { return inventory; }
    public boolean hasInfiniteMaterials() { return creative; }
    public void giveExperiencePoints(int points) { totalExperience += points; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(Inventory.indexOf(slot, inventory.selected)); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(Inventory.indexOf(slot, inventory.selected), stack); }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /**
     * Any player opens the menu here, whereas in Minecraft Player's openMenu returns empty and
     * only ServerPlayer opens menus.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, inventory, this);
        return OptionalInt.of(containerCounter);
    }

    @Override public String toString() { return profile.name(); }
}

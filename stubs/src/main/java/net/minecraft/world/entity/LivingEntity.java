// Stand-in for Minecraft's LivingEntity: health, equipment and active effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<MobEffectInstance> effects = new ArrayList<>();

    protected LivingEntity(Level level) { super(level); }

    public float getMaxHealth() { return 20.0f; }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects; }

    /**
     * This drops any instance of the same effect and adds the new one, whereas Minecraft merges
     * the two and keeps the higher amplifier or the longer duration.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.removeIf(e -> e.getEffect().equals(effect.getEffect()));
        return effects.add(effect);
    }
}

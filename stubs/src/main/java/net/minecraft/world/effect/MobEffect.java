// Stand-in for Minecraft's MobEffect: a status effect kind with a category and colour.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Called each tick while an entity has the effect. */
    public void applyEffectTick(LivingEntity entity, int amplifier) {
    }
}

/*
 * Defines a harmful status effect, colored gray (0x808080), whose per-tick hook is empty, so it
 * does no work on each tick.
 */
package com.zendelin.criticalhits;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class ArmorBreakEffect extends MobEffect {
    public ArmorBreakEffect() {
        super(MobEffectCategory.HARMFUL, 0x808080);
    }

    @Override
    public void applyEffectTick(LivingEntity entity, int amplifier) {
    }

}

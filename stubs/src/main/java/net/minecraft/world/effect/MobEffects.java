// Stand-in for Minecraft's MobEffects: the vanilla effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SLOWNESS = register("slowness", 0x8BAFE0);
    public static final Holder<MobEffect> POISON = register("poison", 0x87A363);

    private static Holder<MobEffect> register(String name, int color) {
        MobEffect effect = new MobEffect(MobEffectCategory.HARMFUL, color);
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(name), effect));
    }
}

// Stand-in for Minecraft's Potions: the vanilla potions the mod's recipes name.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only these two potions exist here, while Minecraft's class registers every vanilla potion.
 */
public final class Potions {
    private Potions() {}

    public static final Holder<Potion> SLOWNESS = register("slowness", new MobEffectInstance(MobEffects.SLOWNESS, 1800));
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900));

    private static Holder<Potion> register(String name, MobEffectInstance effect) {
        return BuiltInRegistries.POTION.wrapAsHolder(
                BuiltInRegistries.POTION.register(Identifier.withDefaultNamespace(name), new Potion(name, effect)));
    }
}

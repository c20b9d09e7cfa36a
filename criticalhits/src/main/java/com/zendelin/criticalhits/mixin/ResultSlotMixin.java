/*
 * Declares a mixin on the crafting result slot with no added members.
 */
package com.zendelin.criticalhits.mixin;

import net.minecraft.world.inventory.ResultSlot;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ResultSlot.class)
public abstract class ResultSlotMixin {
}

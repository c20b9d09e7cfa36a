// Stand-in for Minecraft's RecipeHolder: the host has no vanilla recipes, so none is ever made.
package net.minecraft.world.item.crafting;

public final class RecipeHolder<T> {
    private RecipeHolder() {}
}

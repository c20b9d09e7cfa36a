// Stand-in for Minecraft's UniformGenerator: a whole number from min to max, both included.
package net.minecraft.world.level.storage.loot.providers.number;

import java.util.Random;

public record UniformGenerator(float min, float max) implements NumberProvider {
    public static UniformGenerator between(float min, float max) { return new UniformGenerator(min, max); }

    @Override
    public int getInt(Random random) {
        // Bounds are floored here; Minecraft's rounds them, so a max of 1.5 gives 2 there.
        int low = (int) Math.floor(min);
        return low + random.nextInt((int) Math.floor(max) - low + 1);
    }
}

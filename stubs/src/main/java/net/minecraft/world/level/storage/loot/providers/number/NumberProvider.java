// Stand-in for Minecraft's NumberProvider: a number rolled for loot.
package net.minecraft.world.level.storage.loot.providers.number;

import java.util.Random;

public interface NumberProvider {
    int getInt(Random random);
}

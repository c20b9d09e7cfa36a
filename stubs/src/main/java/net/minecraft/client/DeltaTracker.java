// Stand-in for Minecraft's DeltaTracker: the part of a tick passed at a frame.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}

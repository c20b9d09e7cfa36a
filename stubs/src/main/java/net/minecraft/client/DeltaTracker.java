// Stand-in for Minecraft's DeltaTracker: the part of a tick passed at a frame (none is read here).
package net.minecraft.client;

public interface DeltaTracker {
}

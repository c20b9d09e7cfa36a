// Stand-in for Minecraft's Level: a world holding entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    private final List<Entity> entities = new ArrayList<>();

    public MinecraftServer getServer() { return null; }
    /**
     * Always false here, even for a client world, while Minecraft's Level reports its own side.
     */
    public boolean isClientSide() { return false; }
    public List<Entity> getEntities() { return entities; }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
}

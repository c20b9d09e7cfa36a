// Stand-in for Minecraft's Entity: something that lives in a level.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }

    /** Prints the message to the console, as a game's chat log would show it. */
    public void sendSystemMessage(Component message) {
        System.out.println("[" + this + "] " + message.getString());
    }
}

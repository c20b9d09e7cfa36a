// Stand-in for Minecraft's MinecraftServer: the overworld, registries, players, advancements,
// loot tables and commands of a running game.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    private final RegistryAccess registries = new RegistryAccess();
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private volatile boolean running = true;

    public ServerLevel overworld() { return overworld; }
    public RegistryAccess registryAccess() { return registries; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Map<ResourceKey<LootTable>, LootTable> getLootTables() { return lootTables; }
    public Commands getCommands() { return commands; }
    public boolean isRunning() { return running; }

    /** Ends the run loop. */
    public void halt(boolean waitForShutdown) { running = false; }

    /** The console: permission 4, printing what it is sent. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, message -> System.out.println(message.getString()));
    }
}

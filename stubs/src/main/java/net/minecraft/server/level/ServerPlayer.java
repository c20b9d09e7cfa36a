// Stand-in for Minecraft's ServerPlayer: a player on a server, with a connection and
// advancement progress.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    public ServerGamePacketListenerImpl connection;

    /**
     * info is ignored; Minecraft's ServerPlayer keeps the client's settings from it.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** In a single-player game the client then opens the menu's screen, as the open-screen packet makes it. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        OptionalInt id = super.openMenu(provider);
        if (Minecraft.getInstance() != null) MenuScreens.create(containerMenu.getType(), Minecraft.getInstance(), id.getAsInt(), provider.getDisplayName());
        return id;
    }
    public PlayerAdvancements getAdvancements() { return advancements; }
}

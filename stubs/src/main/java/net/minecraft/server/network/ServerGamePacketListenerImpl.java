// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's game connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final Connection connection;

    /**
     * The server and cookie arguments are ignored here; Minecraft's listener keeps both.
     */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.connection = connection;
        player.connection = this;
    }

    public void send(Packet<?> packet) { connection.send(packet); }
}

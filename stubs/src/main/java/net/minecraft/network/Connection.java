// Stand-in for Minecraft's Connection: a headless connection; no client reads what is sent.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    public Connection(PacketFlow flow) {
    }

    /**
     * The packet is dropped, whereas Minecraft's Connection sends it over the network.
     */
    public void send(Packet<?> packet) {
    }
}

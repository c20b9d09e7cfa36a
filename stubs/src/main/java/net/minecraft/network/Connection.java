// Stand-in for Minecraft's Connection: a headless connection that keeps what was sent.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final List<Packet<?>> sent = new ArrayList<>();

    public Connection(PacketFlow flow) {
    }

    public void send(Packet<?> packet) { sent.add(packet); }
}

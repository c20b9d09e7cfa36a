// Stand-in for Minecraft's CommandSourceStack: who runs a command, with a permission level and
// where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permission;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, int permission, Consumer<Component> output) {
        this.server = server;
        this.permission = permission;
        this.output = output;
    }

    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return permission >= level; }
    /**
     * The broadcast flag is ignored here, whereas Minecraft also tells other operators when it is
     * set.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { output.accept(message.get()); }
    public void sendFailure(Component message) { output.accept(message); }
}

// Stand-in host: starts the mod as NeoForge and Minecraft do, in one JVM like a single-player
// game. Usage: java -javaagent:stubs.jar=criticalhits.mixins.json ... standin.NeoForgeLauncher
// <@Mod class>... ; each line on standard input runs as a console command, until "stop", end of
// input or a halt.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class NeoForgeLauncher {
    private NeoForgeLauncher() {}

    /** The vanilla loot tables loaded at server start, each with one pool of one vanilla item. */
    private static final String[][] VANILLA_LOOT = {
            {"chests/simple_dungeon", "bread"}, {"chests/abandoned_mineshaft", "bread"},
            {"chests/desert_pyramid", "rotten_flesh"}, {"entities/zombie", "rotten_flesh"},
    };

    public static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    public static final List<ModContainer> MODS = new ArrayList<>();

    public static void main(String[] modClasses) throws Exception {
        loadMods(modClasses);
        MinecraftServer server = startServer();
        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) console.add(line);
            } catch (Exception ignored) {
            }
            console.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.isRunning()) {
            tick(server);
            // Waiting stops as soon as a line arrives, so ticks do not keep the game's fixed rate
            // of 20 per second.
            String line = console.poll(50, TimeUnit.MILLISECONDS);
            if (line == null || line.isBlank()) continue;
            if (line.trim().equals("stop")) server.halt(false);
            else server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
        }
        stopServer(server);
        System.exit(0);
    }

    /**
     * Constructs the @Mod classes with their mod bus, then posts the registration events, the
     * client's among them.
     */
    public static void loadMods(String... modClasses) throws Exception {
        for (String name : modClasses) {
            Class<?> type = Class.forName(name);
            String modId = type.getAnnotation(Mod.class).value();
            ModList.get().add(modId);
            IEventBus bus = BusBuilder.builder().build();
            ModContainer container = new ModContainer();
            // Only the first public constructor's parameter count decides. Two parameters means
            // (IEventBus, ModContainer), and any other count means (IEventBus). FML instead
            // matches constructor parameters by type and also accepts Dist.
            if (type.getConstructors()[0].getParameterCount() == 2) {
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
            } else {
                type.getConstructor(IEventBus.class).newInstance(bus);
            }
            MOD_BUSES.add(bus);
            MODS.add(container);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) postToMods(new RegisterEvent(registry));
        new Minecraft();
        for (Event event : new Event[]{new RegisterMenuScreensEvent(), new RegisterKeyMappingsEvent(),
                new RegisterGuiLayersEvent(), new RegisterItemDecorationsEvent()}) {
            postToMods(event);
        }
    }

    public static void postToMods(Event event) {
        for (IEventBus bus : MOD_BUSES) bus.post(event);
    }

    /**
     * Loads the vanilla loot tables, registers commands, fills the creative tabs, joins one player
     * and posts ServerStartedEvent.
     */
    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.currentServer = server;
        // Only these four tables are loaded, each with one pool of one item, whereas the game
        // loads every vanilla table with its full pools.
        for (String[] table : VANILLA_LOOT) {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(table[1]));
            Identifier id = Identifier.withDefaultNamespace(table[0]);
            LootTableLoadEvent event = NeoForge.EVENT_BUS.post(new LootTableLoadEvent(id,
                    LootTable.lootTable().withPool(LootPool.lootPool().add(LootItem.lootTableItem(item))).build()));
            server.getLootTables().put(ResourceKey.create(Registries.LOOT_TABLE, id), event.getTable());
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // Tab contents are built on joining a world, when the enchantments are known.
        for (Identifier id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id).getDisplayItems().clear();
            postToMods(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id),
                    BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id)));
        }
        // The UUID comes from "Player" alone, whereas the game's offline UUID hashes
        // "OfflinePlayer:" followed by the name.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player,
                CommonListenerCookie.createInitial(profile, false));
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().player = new LocalPlayer(new ClientLevel(), profile);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** One server tick, then one client tick. */
    public static void tick(MinecraftServer server) {
        // Only the Post events are posted; the game also posts the Pre events and ticks the world
        // in between.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static void stopServer(MinecraftServer server) {
        server.halt(false);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        ServerLifecycleHooks.currentServer = null;
    }
}

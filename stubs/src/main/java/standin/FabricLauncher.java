// Stand-in host: starts the mod as Fabric Loader and Mod Menu do. Reads fabric.mod.json, runs its
// "main" entrypoints, then asks each "modmenu" entrypoint for its config screen, opens it with a
// parent screen and prints its entries.
package standin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class FabricLauncher {
    private FabricLauncher() {}

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft();
        for (Screen screen : start()) {
            minecraft.setScreen(screen);
            minecraft.renderFrame().getDrawn().forEach(drawn -> System.out.println(drawn.text()));
        }
    }

    /** Runs the main entrypoints, then opens each Mod Menu config screen; returns those screens. */
    public static List<Screen> start() throws Exception {
        JsonObject entrypoints;
        try (Reader in = new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Client entrypoints never run, and each entry must be a plain class name, unlike Fabric's
        // object or method forms.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        Screen parent = new Screen(Component.literal("Mod Menu")) {};
        List<Screen> screens = new ArrayList<>();
        for (JsonElement menu : entrypoints.getAsJsonArray("modmenu")) {
            ModMenuApi api = (ModMenuApi) Class.forName(menu.getAsString()).getConstructor().newInstance();
            screens.add(api.getModConfigScreenFactory().create(parent));
        }
        return screens;
    }
}

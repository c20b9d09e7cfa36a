// Stand-in for AutoConfig's client side: the default config screen of a registered config.
package me.shedaniel.autoconfig;

import java.util.function.Supplier;

import me.shedaniel.autoconfig.gui.ConfigScreenProvider;
import me.shedaniel.autoconfig.gui.DefaultGuiProviders;
import me.shedaniel.autoconfig.gui.registry.GuiRegistry;
import net.minecraft.client.gui.screens.Screen;

public final class AutoConfigClient {
    private AutoConfigClient() {}

    public static <T extends ConfigData> Supplier<Screen> getConfigScreen(Class<T> configClass, Screen parent) {
        // Uses a fresh default-only registry for each screen; AutoConfig uses the per-class one
        // from getGuiRegistry.
        return () -> new ConfigScreenProvider<>((ConfigManager<T>) AutoConfig.getConfigHolder(configClass),
                DefaultGuiProviders.apply(new GuiRegistry()), parent).get();
    }
}

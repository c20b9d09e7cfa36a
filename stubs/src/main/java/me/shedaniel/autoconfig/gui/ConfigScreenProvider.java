// Stand-in for AutoConfig's ConfigScreenProvider: builds the config screen from the registry's
// entries for each public field; saving the screen saves the holder.
package me.shedaniel.autoconfig.gui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.ConfigManager;
import me.shedaniel.autoconfig.gui.registry.api.GuiRegistryAccess;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreenProvider<T extends ConfigData> implements Supplier<Screen> {
    private final ConfigManager<T> manager;
    private final GuiRegistryAccess registry;
    private final Screen parent;

    public ConfigScreenProvider(ConfigManager<T> manager, GuiRegistryAccess registry, Screen parent) {
        this.manager = manager;
        this.registry = registry;
        this.parent = parent;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Screen get() {
        String name = manager.getDefinition().name();
        T config = manager.getConfig();
        T defaults = manager.getSerializer().createDefault();
        List<AbstractConfigListEntry> entries = new ArrayList<>();
        // Every public instance field becomes entries in one flat list; AutoConfig also groups
        // fields into categories and honours its exclusion annotations.
        for (Field field : config.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            entries.addAll(registry.get("text.autoconfig." + name + ".option." + field.getName(), field, config, defaults, registry));
        }
        return new ClothConfigScreen(parent, Component.translatable("text.autoconfig." + name + ".title"), entries, manager::save);
    }
}

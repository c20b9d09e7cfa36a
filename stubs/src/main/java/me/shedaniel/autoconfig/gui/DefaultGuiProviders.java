// Stand-in for AutoConfig's DefaultGuiProviders: one entry per field, holding its value and
// writing it back on save.
package me.shedaniel.autoconfig.gui;

import java.util.List;

import me.shedaniel.autoconfig.gui.registry.GuiRegistry;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public final class DefaultGuiProviders {
    private DefaultGuiProviders() {}

    public static GuiRegistry apply(GuiRegistry registry) {
        // One generic entry serves every field type; AutoConfig's providers build a widget for
        // each type.
        registry.registerTypeProvider((guis, i13n, field, config, defaults, access) -> {
            try {
                return List.of(new AbstractConfigListEntry<>(Component.translatable(i13n), field.get(config), value -> {
                    try {
                        field.set(config, value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }) {});
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return registry;
    }
}

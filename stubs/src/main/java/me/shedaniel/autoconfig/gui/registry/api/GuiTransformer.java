// Stand-in for AutoConfig's GuiTransformer: changes or replaces a field's entries.
package me.shedaniel.autoconfig.gui.registry.api;

import java.lang.reflect.Field;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

@FunctionalInterface
@SuppressWarnings("rawtypes")
public interface GuiTransformer {
    List<AbstractConfigListEntry> transform(List<AbstractConfigListEntry> guis, String i13n, Field field, Object config,
            Object defaults, GuiRegistryAccess registry);
}

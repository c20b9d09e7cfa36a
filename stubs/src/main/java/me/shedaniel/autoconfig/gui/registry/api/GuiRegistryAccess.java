// Stand-in for AutoConfig's GuiRegistryAccess: the entries for one config field.
package me.shedaniel.autoconfig.gui.registry.api;

import java.lang.reflect.Field;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

public interface GuiRegistryAccess {
    @SuppressWarnings("rawtypes")
    List<AbstractConfigListEntry> get(String i13n, Field field, Object config, Object defaults, GuiRegistryAccess registry);
}

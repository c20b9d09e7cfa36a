// Stand-in for AutoConfig's ConfigManager: loads the config on registration, saves it through its
// serializer and tells the save listeners.
package me.shedaniel.autoconfig;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.event.ConfigSerializeEvent;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public class ConfigManager<T extends ConfigData> implements ConfigHolder<T> {
    private final Config definition;
    private final ConfigSerializer<T> serializer;
    private final List<ConfigSerializeEvent.Save<T>> saveListeners = new ArrayList<>();
    private final T config;

    public ConfigManager(Config definition, ConfigSerializer<T> serializer) {
        this.definition = definition;
        this.serializer = serializer;
        this.config = serializer.deserialize();
    }

    public Config getDefinition() { return definition; }
    public ConfigSerializer<T> getSerializer() { return serializer; }
    @Override public T getConfig() { return config; }
    @Override public void registerSaveListener(ConfigSerializeEvent.Save<T> listener) { saveListeners.add(listener); }

    @Override
    public void save() {
        serializer.serialize(config);
        // Listeners run after writing and their results are ignored; AutoConfig calls them first,
        // and a FAIL result stops the save.
        for (ConfigSerializeEvent.Save<T> listener : saveListeners) listener.onSave(this, config);
    }
}

// Stand-in for AutoConfig's ConfigHolder: a registered config's current instance.
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.event.ConfigSerializeEvent;

public interface ConfigHolder<T extends ConfigData> {
    T getConfig();

    void save();

    void registerSaveListener(ConfigSerializeEvent.Save<T> listener);
}

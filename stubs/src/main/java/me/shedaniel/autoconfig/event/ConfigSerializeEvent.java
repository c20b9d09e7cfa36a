// Stand-in for AutoConfig's ConfigSerializeEvent.
package me.shedaniel.autoconfig.event;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.ConfigHolder;
import net.minecraft.world.InteractionResult;

public final class ConfigSerializeEvent {
    private ConfigSerializeEvent() {}

    /** Told each time a holder saves its config. */
    @FunctionalInterface
    public interface Save<T extends ConfigData> {
        InteractionResult onSave(ConfigHolder<T> holder, T config);
    }
}

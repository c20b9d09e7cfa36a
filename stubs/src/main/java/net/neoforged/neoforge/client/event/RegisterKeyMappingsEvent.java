// Stand-in for NeoForge's RegisterKeyMappingsEvent.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** The host has no controls screen to list categories in. */
    public void registerCategory(KeyMapping.Category category) {
    }

    public void register(KeyMapping mapping) { KeyMapping.ALL.add(mapping); }
}

/*
 * Connects Mod Menu to this mod's configuration screen by handing it a factory that delegates to
 * MdsConfigGui.create.
 */
package com.zendelin.criticalhits.fabric;

import com.zendelin.criticalhits.MdsConfigGui;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Provides a config-screen entry point for Mod Menu. */
public class CriticalHitsModFabricModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The method reference serves as the factory's single method, so MdsConfigGui.create
        // receives the parent screen Mod Menu passes.
        return MdsConfigGui::create;
    }
}

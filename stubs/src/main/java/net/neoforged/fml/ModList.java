// Stand-in for NeoForge's ModList: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public void add(String modId) { mods.add(modId); }

    /** The mod's file, here its id, or null when no such mod is loaded. */
    public Object getModFileById(String modId) { return mods.contains(modId) ? modId : null; }
}

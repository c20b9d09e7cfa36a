// Stand-in for Minecraft's ServerAdvancementManager: the advancements of the classpath's
// data/<ns>/advancement/*.json, each with the names of its criteria.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import standin.DataFiles;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        DataFiles.read("advancement").forEach((id, json) -> advancements.put(id,
                new AdvancementHolder(id, new Advancement(json.getAsJsonObject("criteria").keySet()))));
    }

    public AdvancementHolder get(Identifier id) { return advancements.get(id); }
}

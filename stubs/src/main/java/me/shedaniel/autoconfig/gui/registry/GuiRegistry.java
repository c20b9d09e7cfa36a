// Stand-in for AutoConfig's GuiRegistry: a field's entries come from the type provider, then
// pass through each predicate transformer whose predicate takes the field, in order.
package me.shedaniel.autoconfig.gui.registry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import me.shedaniel.autoconfig.gui.registry.api.GuiRegistryAccess;
import me.shedaniel.autoconfig.gui.registry.api.GuiTransformer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

@SuppressWarnings("rawtypes")
public class GuiRegistry implements GuiRegistryAccess {
    private record Transformer(GuiTransformer transformer, Predicate<Field> predicate) {}

    private final List<Transformer> transformers = new ArrayList<>();
    private GuiTransformer typeProvider = (guis, i13n, field, config, defaults, registry) -> new ArrayList<>();

    /** The stand-in has one provider for every field type. */
    public void registerTypeProvider(GuiTransformer provider) { typeProvider = provider; }

    public void registerPredicateTransformer(GuiTransformer transformer, Predicate<Field> predicate) {
        transformers.add(new Transformer(transformer, predicate));
    }

    @Override
    public List<AbstractConfigListEntry> get(String i13n, Field field, Object config, Object defaults, GuiRegistryAccess registry) {
        List<AbstractConfigListEntry> entries = typeProvider.transform(new ArrayList<>(), i13n, field, config, defaults, registry);
        for (Transformer t : transformers) {
            if (t.predicate().test(field)) entries = t.transformer().transform(entries, i13n, field, config, defaults, registry);
        }
        return entries;
    }
}

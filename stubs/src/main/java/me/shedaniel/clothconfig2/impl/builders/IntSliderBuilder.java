// Stand-in for Cloth Config's IntSliderBuilder: a slider entry kept within min..max. The stand-in
// screen has no reset button and no tooltips, so the default value and tooltip are not kept.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class IntSliderBuilder {
    private final Component fieldName;
    private final int value;
    private final int min;
    private final int max;
    private Function<Integer, Component> textGetter;
    private Consumer<Integer> saveConsumer = v -> {};

    public IntSliderBuilder(Component fieldName, int value, int min, int max) {
        this.fieldName = fieldName;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public IntSliderBuilder setDefaultValue(int defaultValue) { return this; }
    public IntSliderBuilder setTextGetter(Function<Integer, Component> textGetter) { this.textGetter = textGetter; return this; }
    public IntSliderBuilder setSaveConsumer(Consumer<Integer> saveConsumer) { this.saveConsumer = saveConsumer; return this; }
    public IntSliderBuilder setTooltip(Component... tooltip) { return this; }

    public AbstractConfigListEntry<Integer> build() {
        AbstractConfigListEntry<Integer> entry = new AbstractConfigListEntry<>(fieldName, value, saveConsumer) {
            @Override
            public boolean setValue(Integer v) { return super.setValue(Math.max(min, Math.min(max, v))); }
        };
        if (textGetter != null) entry.setTextGetter(textGetter);
        return entry;
    }
}

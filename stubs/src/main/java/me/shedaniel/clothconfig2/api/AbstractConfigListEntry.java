// Stand-in for Cloth Config's AbstractConfigListEntry: one entry of a config screen, with its
// value, text, whether it is editable, and what saving it does.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final Consumer<T> saveConsumer;
    private T value;
    private boolean editable = true;
    private Function<T, Component> textGetter = v -> Component.literal(String.valueOf(v));

    protected AbstractConfigListEntry(Component fieldName, T value, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() { return fieldName; }
    public T getValue() { return value; }
    public boolean isEditable() { return editable; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public Component getText() { return textGetter.apply(value); }
    public void setTextGetter(Function<T, Component> textGetter) { this.textGetter = textGetter; }

    /** The user changes the value; a locked entry keeps it. */
    public boolean setValue(T value) {
        if (!editable) return false;
        this.value = value;
        return true;
    }

    public void save() { saveConsumer.accept(value); }
}

// Stand-in for Minecraft's chat Component: literal text or a translation key (shown as the key,
// since the host has no language files), with appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key) { return new Component(key); }

    public Component append(Component part) {
        siblings.add(part);
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component part : siblings) out.append(part.getString());
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}

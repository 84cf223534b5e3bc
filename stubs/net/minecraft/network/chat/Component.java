// Stand-in for Minecraft's Component (host engine, not on Maven Central): text resolved through the language file.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class Component {
    private final Object contents;

    private Component(Object contents) { this.contents = contents; }

    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key, Object... args) { return new Component(new TranslatableContents(key, args)); }

    /** A String for literal text, TranslatableContents for translated text. */
    public Object getContents() { return contents; }

    public String getString() {
        if (!(contents instanceof TranslatableContents t)) return (String) contents;
        Object[] args = new Object[t.getArgs().length];
        for (int i = 0; i < args.length; i++)
            args[i] = t.getArgs()[i] instanceof Component c ? c.getString() : t.getArgs()[i];
        // String.format throws on a bad pattern; Minecraft shows the raw text instead.
        return String.format(Language.getInstance().getOrDefault(t.getKey()), args);
    }

    @Override public String toString() { return getString(); }
}

// Stand-in for Forge's ForgeConfigSpec (loader, not on Maven Central): boolean values read from a night-config tree.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;

public final class ForgeConfigSpec {
    private final List<BooleanValue> values;

    private ForgeConfigSpec(List<BooleanValue> values) { this.values = List.copyOf(values); }

    public List<BooleanValue> values() { return values; }

    /** Takes each value from the tree; a missing or non-boolean entry keeps the default. */
    public void load(UnmodifiableConfig config) {
        // A missing or wrong entry only falls back in memory; Forge also corrects the file and
        // saves it.
        for (BooleanValue value : values)
            value.value = config.get(value.path) instanceof Boolean b ? b : value.defaultValue;
    }

    public void unload() {
        for (BooleanValue value : values) value.value = null;
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;
        private boolean worldRestart;

        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.removeLast(); return this; }
        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder worldRestart() { worldRestart = true; return this; }

        /**
         * The name is kept as one key even if it has dots; Forge's builder splits a dotted path
         * into nested parts.
         */
        public BooleanValue define(String name, boolean defaultValue) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            BooleanValue value = new BooleanValue(List.copyOf(full), defaultValue, comment, worldRestart);
            values.add(value);
            comment = null;
            worldRestart = false;
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static final class BooleanValue {
        private final List<String> path;
        private final boolean defaultValue;
        private final String comment;
        private final boolean worldRestart;
        private Boolean value;

        BooleanValue(List<String> path, boolean defaultValue, String comment, boolean worldRestart) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.worldRestart = worldRestart;
        }

        public boolean get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(boolean newValue) { value = newValue; }
        public List<String> path() { return path; }
        public boolean getDefault() { return defaultValue; }
        public String comment() { return comment; }
        public boolean needsWorldRestart() { return worldRestart; }
    }
}

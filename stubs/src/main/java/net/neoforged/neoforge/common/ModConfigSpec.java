// Stand-in for NeoForge, written for this project: a config spec whose values are read once it is registered.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private boolean loaded;

    /** Called when the mod's container registers the spec; before that no value can be read. */
    public void acceptConfig() {
        loaded = true;
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, comment, defaultValue);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec();
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class BooleanValue {
        private final String path;
        private final String comment;
        private boolean value;
        private ModConfigSpec spec;

        BooleanValue(String path, String comment, boolean value) {
            this.path = path;
            this.comment = comment;
            this.value = value;
        }

        public Boolean get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value " + path + " (" + comment + ") before the config is loaded");
            }
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}

// Stand-in for Minecraft, written for this project: text, literal or looked up in the English lang file.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

@FunctionalInterface
public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }

    /** Looks the key up in assets/(the key's first part)/lang/en_us.json on the classpath; a key not found stays as it is. */
    static Component translatable(String key) {
        return () -> {
            String file = "/assets/" + key.split("\\.")[0] + "/lang/en_us.json";
            try (InputStream in = Component.class.getResourceAsStream(file)) {
                if (in == null) {
                    return key;
                }
                JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                return lang.has(key) ? lang.get(key).getAsString() : key;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }
}

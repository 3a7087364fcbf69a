// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component: literal or translatable text. A key is
// looked up in assets/<namespace>/lang/en_us.json on the class path, its namespace being the key's first part;
// an unknown key shows as itself.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();
    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component m_237115_(String key) {
        return new Component(key, new Object[0], true);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args, true);
    }

    public static Component m_237113_(String text) {
        return new Component(text, new Object[0], false);
    }

    public String getString() {
        if (!translatable) return text;
        // The game looks keys up in the selected language's loaded table, not in one English file
        // chosen by namespace.
        String pattern = LANGUAGES.computeIfAbsent(text.split("\\.")[0], Component::load).get(text);
        if (pattern == null) return text;
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            // Java's formatter takes any conversion, where the game's translations only take %s
            // and its positional form.
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static Map<String, String> load(String namespace) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
        } catch (java.io.IOException e) {
            return Map.of();
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}

// Stand-in for the host's metadata service: reads one JSON file per entity, form or template from metadata/ on the classpath.
package harness;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.entity.MainEntityType;

public final class Meta {
    private static final Map<String, JsonObject> JSON = new HashMap<>();
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    private Meta() {
    }

    /** The raw JSON of an entity, form or template; null when there is none. */
    public static synchronized JsonObject json(String id) {
        if (id == null) {
            return null;
        }
        if (!JSON.containsKey(id)) {
            JsonObject json = null;
            var in = Meta.class.getClassLoader().getResourceAsStream("metadata/" + id + ".json");
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            JSON.put(id, json);
        }
        return JSON.get(id);
    }

    /** A new instance of a plugin or service class named in metadata. */
    @SuppressWarnings("unchecked")
    public static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized MainEntityType type(String id) {
        if (!TYPES.containsKey(id)) {
            JsonObject json = json(id);
            TYPES.put(id, json == null ? null : new MainEntityType(id, json));
        }
        return TYPES.get(id);
    }
}

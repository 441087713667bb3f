// Stand-in for the host's entity type: fields, entries, table and plugins read from the entity's metadata JSON.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {
    private final String name;
    private final JsonObject json;
    private final Map<String, String> fieldTypes = new LinkedHashMap<>();
    private final Map<String, String> captions = new LinkedHashMap<>();
    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, MainEntityType> entries = new LinkedHashMap<>();

    public MainEntityType(String name, JsonObject json) {
        this.name = name;
        this.json = json;
        if (json.has("fields")) {
            readFields(json.getAsJsonObject("fields"));
        }
        if (json.has("entries")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entries").entrySet()) {
                JsonObject entry = new JsonObject();
                entry.add("fields", e.getValue());
                entries.put(e.getKey(), new MainEntityType(e.getKey(), entry));
            }
        }
    }

    private void readFields(JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            JsonElement spec = e.getValue();
            if (spec.isJsonObject()) {
                fieldTypes.put(e.getKey(), spec.getAsJsonObject().get("type").getAsString());
                if (spec.getAsJsonObject().has("caption")) {
                    captions.put(e.getKey(), spec.getAsJsonObject().get("caption").getAsString());
                }
                if (spec.getAsJsonObject().has("default")) {
                    defaults.put(e.getKey(), spec.getAsJsonObject().get("default").getAsString());
                }
            } else {
                fieldTypes.put(e.getKey(), spec.getAsString());
            }
        }
    }

    public String getName() {
        return name;
    }

    /** The store table that keeps this entity's rows. */
    public String getTable() {
        return json.has("table") ? json.get("table").getAsString() : name;
    }

    /** The fields' defaults, which a new record takes. */
    public Map<String, String> getDefaults() {
        return defaults;
    }

    /** The field's type: text, long, decimal, date, boolean, or the referenced entity's id; null when not a field. */
    public String fieldType(String field) {
        return fieldTypes.get(field);
    }

    public String getCaption(String field) {
        return captions.getOrDefault(field, field);
    }

    public boolean isReference(String field) {
        String type = fieldTypes.get(field);
        return type != null && !List.of("text", "long", "decimal", "date", "boolean").contains(type);
    }

    public MainEntityType getEntry(String entry) {
        return entries.get(entry);
    }

    public Map<String, MainEntityType> getEntries() {
        return entries;
    }

    public boolean hasProperty(String prop) {
        return "id".equals(prop) || fieldTypes.containsKey(prop) || entries.containsKey(prop);
    }

    /** The class names listed under the given key, in order. */
    public List<String> plugins(String key) {
        List<String> result = new ArrayList<>();
        if (json.has(key)) {
            json.getAsJsonArray(key).forEach(e -> result.add(e.getAsString()));
        }
        return result;
    }

    /** Its fields by name, without the primary key and entries; a fresh copy. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> result = new LinkedHashMap<>();
        fieldTypes.keySet().forEach(field -> result.put(field, () -> field));
        return result;
    }
}

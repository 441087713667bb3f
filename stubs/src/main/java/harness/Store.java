// Stand-in for the host's database: an in-memory store, table by table, filled from a seed JSON.
package harness;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public final class Store {
    /**
     * Records exist only in these static maps for the life of the JVM, and seed wipes them, unlike
     * the host, which writes records to its database.
     */
    private static final Map<String, Map<Object, Map<String, Object>>> TABLES = new LinkedHashMap<>();
    /** The personnel ids the tax office's personnel service accepted; a re-seed clears them. */
    public static final Set<Long> ACCEPTED = new HashSet<>();
    private static long nextId = 1_000_000L;
    private static long userId;
    private static long orgId;

    private Store() {
    }

    /** Empties the store and fills it from a seed JSON: {"entity": [{...}], "@user": id, "@org": id}. */
    public static void seed(String seedJson) {
        TABLES.clear();
        ACCEPTED.clear();
        Declaration.clear();
        Calls.LOG.clear();
        nextId = 1_000_000L;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("@user")) {
                userId = e.getValue().getAsLong();
            } else if (e.getKey().equals("@org")) {
                orgId = e.getValue().getAsLong();
            } else {
                MainEntityType type = type(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    save(record(type, row.getAsJsonObject()));
                }
            }
        }
    }

    private static DynamicObject record(MainEntityType type, JsonObject json) {
        DynamicObject record = new DynamicObject(type);
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement value = e.getValue();
            if (type.getEntry(e.getKey()) != null) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(e.getKey());
                value.getAsJsonArray().forEach(r -> rows.add(record(type.getEntry(e.getKey()), r.getAsJsonObject())));
            } else if (value.isJsonNull()) {
                record.set(e.getKey(), null);
            } else if (value.getAsJsonPrimitive().isBoolean()) {
                record.set(e.getKey(), value.getAsBoolean());
            } else if (e.getKey().equals("id")) {
                String id = value.getAsString();
                record.set("id", id.matches("-?\\d+") ? (Object) Long.valueOf(id) : id);
            } else {
                record.set(e.getKey(), value.getAsString());
            }
        }
        return record;
    }

    public static MainEntityType type(String entity) {
        MainEntityType type = Meta.type(entity);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for entity " + entity);
        }
        return type;
    }

    public static long userId() {
        return userId;
    }

    public static long orgId() {
        return orgId;
    }

    private static Map<Object, Map<String, Object>> table(MainEntityType type) {
        return TABLES.computeIfAbsent(type.getTable(), t -> new LinkedHashMap<>());
    }

    private static Object key(Object id) {
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        String text = String.valueOf(id);
        return text.matches("-?\\d+") ? (Object) Long.valueOf(text) : text;
    }

    /** The whole record of the entity with that id, references resolved when read; null when none. */
    public static DynamicObject load(String entity, Object id) {
        if (id == null) {
            return null;
        }
        MainEntityType type = type(entity);
        Map<String, Object> row = table(type).get(key(id));
        return row == null ? null : toRecord(type, row);
    }

    /** Every record of the entity, in the order they were stored. */
    public static List<DynamicObject> loadAll(String entity) {
        MainEntityType type = type(entity);
        List<DynamicObject> result = new ArrayList<>();
        table(type).values().forEach(row -> result.add(toRecord(type, row)));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toRecord(MainEntityType type, Map<String, Object> row) {
        DynamicObject record = new DynamicObject(type);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (type.getEntry(e.getKey()) != null) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(e.getKey());
                ((List<Map<String, Object>>) e.getValue()).forEach(r -> rows.add(toRecord(type.getEntry(e.getKey()), r)));
            } else {
                record.values().put(e.getKey(), e.getValue());
            }
        }
        return record;
    }

    /** Writes the record back; a new record gets the next id. */
    public static void save(DynamicObject record) {
        MainEntityType type = record.getDataEntityType();
        Object id = record.getPkValue();
        if (id == null || id instanceof Number && ((Number) id).longValue() == 0L) {
            id = nextId++;
            record.set("id", id);
        }
        Map<Object, Map<String, Object>> table = table(type);
        Map<String, Object> row = table.computeIfAbsent(key(id), k -> new LinkedHashMap<>());
        row.putAll(toRow(record));
    }

    private static Map<String, Object> toRow(DynamicObject record) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : record.values().entrySet()) {
            Object value = e.getValue();
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            } else if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>();
                ((DynamicObjectCollection) value).forEach(r -> rows.add(toRow(r)));
                value = rows;
            }
            row.put(e.getKey(), value);
        }
        return row;
    }

    /** The text of a stored value: a record's id, a date as yyyy-MM-dd, a decimal in plain notation. */
    public static String text(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof java.util.Date) {
            return DateUtils.format((java.util.Date) value);
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value == null ? null : value.toString();
    }

    /** Compares two stored values as the host does: records by id, numbers and numeric text by value, dates by time. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object left, Object right) {
        left = comparable(left);
        right = comparable(right);
        if (left == null || right == null) {
            return left == right ? 0 : left == null ? -1 : 1;
        }
        if (left instanceof BigDecimal && right instanceof BigDecimal) {
            return ((BigDecimal) left).compareTo((BigDecimal) right);
        }
        if (left.getClass() != right.getClass()) {
            return left.toString().compareTo(right.toString());
        }
        return ((Comparable) left).compareTo(right);
    }

    private static Object comparable(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof String && ((String) value).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal((String) value);
        }
        return value;
    }
}

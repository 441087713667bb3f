// Stand-in for the host's data record: values by property, read through references and dotted paths.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import harness.Store;
import kd.bos.entity.MainEntityType;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class DynamicObject {
    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** A record of the given type with its fields' defaults; a null type makes a plain row, as a query gives. */
    public DynamicObject(MainEntityType type) {
        this.type = type;
        if (type != null) {
            type.getDefaults().forEach(this::set);
        }
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /** The stored values, references as records or ids, entries as collections. */
    public Map<String, Object> values() {
        return values;
    }

    public Object get(String prop) {
        if (values.containsKey(prop) || type != null && type.hasProperty(prop)) {
            Object value = values.get(prop);
            if (type != null && type.isReference(prop) && value != null && !(value instanceof DynamicObject)) {
                value = Store.load(type.fieldType(prop), value);
                if (value != null) {
                    values.put(prop, value);
                }
            }
            if (value == null && type != null && "decimal".equals(type.fieldType(prop))) {
                return BigDecimal.ZERO;
            }
            if (value == null && type != null && type.getEntry(prop) != null) {
                value = new DynamicObjectCollection();
                values.put(prop, value);
            }
            return value;
        }
        int dot = prop.indexOf('.');
        if (dot > 0) {
            Object head = get(prop.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(prop.substring(dot + 1)) : null;
        }
        if (prop.endsWith("_id")) {
            Object ref = get(prop.substring(0, prop.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        // A name that is not a property, a dotted path or an _id path gives null in this stub,
        // unlike the host, which throws for a property the entity lacks.
        return null;
    }

    public void set(String prop, Object value) {
        if (type != null && value instanceof String && !((String) value).isEmpty()) {
            String fieldType = type.isReference(prop) ? "ref" : String.valueOf(type.fieldType(prop));
            String text = (String) value;
            switch (fieldType) {
                case "decimal": value = new BigDecimal(text); break;
                case "long": value = Long.valueOf(text); break;
                case "date": value = DateUtils.stringToDate(text); break;
                case "ref": value = text.matches("-?\\d+") ? Long.valueOf(text) : text; break;
                default: break;
            }
        }
        if (type != null && "long".equals(type.fieldType(prop)) && value instanceof Integer) {
            value = ((Integer) value).longValue();
        }
        values.put(prop, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String prop) {
        return Store.text(get(prop));
    }

    public long getLong(String prop) {
        Object value = get(prop);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isBlank() ? 0L : Long.parseLong(value.toString());
    }

    public Date getDate(String prop) {
        return (Date) get(prop);
    }

    public DynamicObject getDynamicObject(String prop) {
        return (DynamicObject) get(prop);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String prop) {
        return (DynamicObjectCollection) get(prop);
    }

    public boolean containsProperty(String prop) {
        return type != null ? type.hasProperty(prop) : values.containsKey(prop);
    }

    @Override
    public String toString() {
        return (type == null ? "row" : type.getName()) + values;
    }
}

// Stand-in for the host's query condition, evaluated in memory on whole records.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import harness.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, "is not null", null);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"and", other});
        }
        return this;
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{"or", other});
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public Object getValue() {
        return value;
    }

    /** Whether the record meets this condition and those joined to it, left to right. */
    public boolean test(DynamicObject record) {
        boolean result = testSelf(record);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(record);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean testSelf(DynamicObject record) {
        Object left = record.get(property);
        switch (cp) {
            case "is not null": return left != null && !"".equals(left);
            case "=": return Store.compare(left, value) == 0;
            case "!=": case "<>": return Store.compare(left, value) != 0;
            case ">": return left != null && Store.compare(left, value) > 0;
            case ">=": return left != null && Store.compare(left, value) >= 0;
            case "<": return left != null && Store.compare(left, value) < 0;
            case "<=": return left != null && Store.compare(left, value) <= 0;
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                return values.stream().anyMatch(v -> Store.compare(left, v) == 0);
            // Only the operators in the cases above are evaluated here. Any other operator throws,
            // such as like or not in, which the host's query service accepts.
            default: throw new IllegalArgumentException("stand-in: operator " + cp);
        }
    }

    public static boolean testAll(QFilter[] filters, DynamicObject record) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(record));
    }
}

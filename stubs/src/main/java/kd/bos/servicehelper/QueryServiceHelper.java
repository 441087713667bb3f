// Stand-in for the host's query service: flat rows of the selected fields from the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import harness.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return query(entity, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> records = new ArrayList<>(List.of(BusinessDataServiceHelper.load(entity, selectFields, filters)));
        if (orderBy != null && !orderBy.isBlank()) {
            // Only the first word is taken as the sort field, and a second word of desc reverses
            // the order. Further fields in the order string are ignored here, whereas the host
            // sorts by each field in a comma-separated list.
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> Store.compare(a.get(order[0]), b.get(order[0]));
            records.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject record : records) {
            DynamicObject row = new DynamicObject(null);
            for (String field : selectFields.split(",")) {
                String[] parts = field.trim().split("\\s+as\\s+");
                Object value = record.get(parts[0].trim());
                row.values().put(parts[parts.length - 1].trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}

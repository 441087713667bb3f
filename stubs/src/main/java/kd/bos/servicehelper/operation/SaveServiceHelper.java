// Stand-in for the host's save service: writes records back to the in-memory store.
package kd.bos.servicehelper.operation;

import harness.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            Store.save(record);
        }
        return records;
    }

    public static Object[] update(DynamicObject[] records) {
        return save(records);
    }
}

// Stand-in for the host's code rule: entity prefix, period month and a running number that never repeats.
package kd.bos.coderule.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Numbers come from an in-memory counter per entity; the third argument is ignored.
 */
public interface ICodeRuleService {
    ICodeRuleService INSTANCE = new ICodeRuleService() {
        private final Map<String, Integer> counters = new HashMap<>();

        @Override
        public synchronized String getNumber(String entityNumber, DynamicObject data, String third) {
            Date period = data == null ? null : data.getDate("skssqq");
            String month = new SimpleDateFormat("yyyyMM").format(period == null ? new Date() : period);
            int next = counters.merge(entityNumber, 1, Integer::sum);
            return entityNumber.toUpperCase() + "-" + month + "-" + String.format("%04d", next);
        }
    };

    String getNumber(String entityNumber, DynamicObject data, String third);
}

// Stand-in for the host's serializer, handing on to gson.
package kd.bos.dataentity.serialization;

import kd.taxc.bdtaxr.common.util.json.JsonUtil;

public class SerializationUtils {
    public static String toJsonString(Object obj) {
        return JsonUtil.toJson(obj);
    }
}

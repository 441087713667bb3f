// Stand-in for the tax base library's JSON helper, handing on to gson.
package kd.taxc.bdtaxr.common.util.json;

import java.util.Map;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        if (o instanceof Map.Entry) {
            o = Map.of(String.valueOf(((Map.Entry<?, ?>) o).getKey()), ((Map.Entry<?, ?>) o).getValue());
        }
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}

// Stand-in for the tax base library's second JSON helper, handing on to gson.
package kd.taxc.bdtaxr.common.utils.json;

public class JsonUtil {
    public static String toJson(Object o) {
        return kd.taxc.bdtaxr.common.util.json.JsonUtil.toJson(o);
    }
}

// Stand-in for the tax base library's null-safe string helper.
package kd.taxc.bdtaxr.common.util.string;

import java.util.Objects;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNotBlank(String s) {
        return s != null && !s.isBlank();
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}

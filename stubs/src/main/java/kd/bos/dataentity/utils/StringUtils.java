// Stand-in for the host's null-safe string helper.
package kd.bos.dataentity.utils;

import java.util.Objects;

public class StringUtils {
    public static boolean isNotBlank(String s) {
        return s != null && !s.isBlank();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}

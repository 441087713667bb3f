// Stand-in for the tax base library's tiit helper: total columns and their sums.
package kd.taxc.bdtaxr.common.helper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class TiitBusinessHelper {
    public static final Map<String, List<String>> COlUMN_MAP = Map.of("zhsdsbb_kj_count", List.of(
            "zhsdsbb_kj_sr", "zhsdsbb_kj_fy", "zhsdsbb_kj_mfsr", "zhsdsbb_kj_ljsre", "zhsdsbb_kj_ynse", "zhsdsbb_kj_jmse",
            "zhsdsbb_kj_yjse", "zhsdsbb_kj_ybtse", "zhsdsbb_kj_jcfy", "zhsdsbb_kj_jbylbxf", "zhsdsbb_kj_jbylbxfy",
            "zhsdsbb_kj_sybxf", "zhsdsbb_kj_zfgjj", "zhsdsbb_kj_nj", "zhsdsbb_kj_syjkbx", "zhsdsbb_kj_syylbx",
            "zhsdsbb_kj_ccyz", "zhsdsbb_kj_yxkcdsf", "zhsdsbb_kj_qt", "zhsdsbb_byzykcdjze", "zhsdsbb_byqtkc_jmse",
            "zhsdsbb_kj_ljkcfy", "zhsdsbb_kj_ljzxkc", "zhsdsbb_kj_znjy", "zhsdsbb_kj_sylr", "zhsdsbb_kj_ssyxyyrzh",
            "zhsdsbb_kj_zfzj", "zhsdsbb_kj_jxjy", "zhsdsbb_kj_ljgrylj", "zhsdsbb_kj_ljqtkc", "zhsdsbb_kj_zykcdjze",
            "zhsdsbb_kj_ynssde", "zhsdsbb_kj_zfdklx"));

    /** Sums rowPrefix#i#column for i = 1..rowCount, a missing cell counting as the default, into sumPrefix#column. */
    public static void calcSum(Map<String, String> data, Map<String, String> changeCells, int rowCount, String rowPrefix,
            String sumPrefix, List<String> columns, String defaultValue, boolean flag) {
        for (String column : columns) {
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 1; i <= rowCount; i++) {
                String value = data.getOrDefault(rowPrefix + "#" + i + "#" + column, defaultValue);
                sum = sum.add(new BigDecimal(value == null || value.isBlank() ? defaultValue : value));
            }
            changeCells.put(sumPrefix + "#" + column, sum.toPlainString());
        }
    }
}

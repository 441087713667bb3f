// Stand-in for the tax base library's income items: the row group of each item of the income-and-deduction table.
package kd.taxc.bdtaxr.common.constant;

import java.util.Map;

public class TiitIncomeTypeConstant {
    public static final Map<String, String> PREFIX_MAP = Map.of(
            "2152190005123113984", "srjjcb_gzxjsd_1",
            "2152190005123113985", "srjjcb_qnycxjjsd_1",
            "2152190005123113986", "srjjcb_lwbcsd_1",
            "2152190005123113987", "srjjcb_lwbcsd_1");
}

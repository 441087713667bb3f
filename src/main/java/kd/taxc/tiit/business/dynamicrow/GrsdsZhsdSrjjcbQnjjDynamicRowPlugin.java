/*
 * Supplies the rows of the one-off annual bonus group, srjjcb_qnycxjjsd_1, on import: it passes
 * FIELD_MAP and PREFIX to CommonQueryService.buildSrjcbDynRows and returns its rows unchanged.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

/**
 * @Description :导入全年一次性奖金所得数据-动态表行
 */
public class GrsdsZhsdSrjjcbQnjjDynamicRowPlugin extends AbstractDynamicListBasePlugin {
    public static final String PREFIX = "srjjcb_qnycxjjsd_1#";
    /**
     * Maps a source property name to a column of this group; "bqmssrhj" feeds the tax-free income
     * column srjjcb_mssr.
     */
    private static Map<String, String> FIELD_MAP = new HashMap<String, String>() {{
        put("qnycxjje","srjjcb_qnycxjje");
        put("bqmssrhj","srjjcb_mssr");
        put("other","srjjcb_qt");
        put("zykcdjze","srjjcb_zykcdjze");
        put("retaxamount","srjjcb_jmse");
        put("notes","srjjcb_bz");

    }};

    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {

        return new CommonQueryService().buildSrjcbDynRows(bussinessParamsVo, FIELD_MAP,PREFIX);
    }
}

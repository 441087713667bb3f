/*
 * Supplies the rows of the wage and salary group, srjjcb_gzxjsd_1, on import: query passes
 * FIELD_MAP and PREFIX to CommonQueryService.buildSrjcbDynRows and returns its rows unchanged.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

/**
 * @Description :导入个人工资、薪金所得数据-动态表行
 */
public class GrsdsZhsdSrjjcbGzxjDynamicRowPlugin extends AbstractDynamicListBasePlugin {
    public static final String PREFIX = "srjjcb_gzxjsd_1#";
    /**
     * Maps a source property name to a column of this group, the reverse direction of GZXJ_MAP in
     * the calculate service. Here "notes" fills the remark column srjjcb_bz.
     */
    private static Map<String, String> FIELD_MAP = new HashMap<String, String>() {{
        put("yssr","srjjcb_bqsr");
        put("bqmssrhj","srjjcb_bqmssr");
        put("jbylbxf","srjjcb_jbylbxf");
        put("jbyilbxf","srjjcb_jbyilbxf");
        put("sybxf","srjjcb_sybxf");
        put("zfgjj","srjjcb_zfgjj");
        put("ljznjy","srjjcb_ljznjy");
        put("jxjy","srjjcb_ljjxjy");
        put("ljzfdklx","srjjcb_ljzfdklx");
        put("zfzj","srjjcb_ljzfzj");
        put("ljsylr","srjjcb_ljsylr");
        put("threesyxyyezh","srjjcb_lj3syxyyezh");
        put("grylj","srjjcb_ljgrylj");
        put("annuity","srjjcb_qyzgnj");
        put("healthinsurance","srjjcb_syjkbx");
        put("taxdeferral","srjjcb_syylbx");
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

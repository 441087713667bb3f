/*
 * Supplies the rows of the labour remuneration group, srjjcb_lwbcsd_1, on import. The rows come
 * from CommonQueryService.buildSrjcbDynRows with FIELD_MAP and PREFIX, and each row then gets the
 * income item.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

/**
 * @Description :导入个人劳务报酬所得数据-动态表行
 */
public class GrsdsZhsdSrjjcbLwbcDynamicRowPlugin extends AbstractDynamicListBasePlugin {
    public static final String PREFIX = "srjjcb_lwbcsd_1#";
    private static Map<String, String> FIELD_MAP = new HashMap<String, String>() {{
        put("yssr","srjjcb_sr");
        put("bqmssrhj","srjjcb_mssr");
        put("healthinsurance","srjjcb_syjkbx");
        put("taxdeferral","srjjcb_syylbx");
        put("other","srjjcb_qt");
        put("allowdeduct","srjjcb_yxkcdfy");
        put("retaxamount","srjjcb_jmse");
        put("notes","srjjcb_bz");
    }};

    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        ArrayList<Map<String, Object>> result = new CommonQueryService().buildSrjcbDynRows(bussinessParamsVo, FIELD_MAP,PREFIX);
        // The income item id from the extend parameters goes into the srjjcb_sdxm column of every
        // built row, with list position i taken as seq i+1. With three rows the keys run from
        // srjjcb_lwbcsd_1#1#srjjcb_sdxm to #3#. If the parameter is absent, null is written.
        String incometypeid = (String)bussinessParamsVo.getExtendParams().get("itemofincome");
        for (int i = 0; i < result.size(); i++) {
            result.get(i).put(PREFIX + (i + 1) + "#" + "srjjcb_sdxm",incometypeid);
        }
        return result;
    }
}

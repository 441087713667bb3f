/*
 * Builds the two dynamic row blocks of the report: it loads the main objects through the query
 * service and groups their detail data and the previous period's detail data, then passes both to
 * the kj and jm row plugins. When both plugins return rows, each kj row's jmse becomes the sum of
 * the matching jm rows' jmse, and its ybtse becomes ynse minus that sum. Both row lists are then
 * turned into string maps and wrapped in DynamicRowModel objects under fixed row numbers, kj first
 * and jm second.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.annotation.GlobalDynamicRowPluginFlag;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

@GlobalDynamicRowPluginFlag
public class GrsdsZhsdSbbGlobalDynrowPlugin extends AbstractDynamicListBasePlugin {
    /**
     * Row numbers under which the kj and jm blocks are returned; each key is the column prefix
     * followed by "1".
     */
    public static final String ZHSDSBB_KJ_1 = "zhsdsbb_kj_1#1";
    public static final String ZHSDSBB_JM_1 = "zhsdsbb_jm_1#1";
    private CommonQueryService queryService = new CommonQueryService();

    /**
     * Replaces the query service used by globalDynrowQuery, so it must be called before that
     * method to take effect.
     */
    public void setQueryService(CommonQueryService queryService) {
        this.queryService = queryService;
    }

    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        // Rows for this plugin come only from globalDynrowQuery, so this list query always returns
        // an empty list.
        return new ArrayList<>();
    }

    @Override
    public List<DynamicRowModel> globalDynrowQuery(BussinessParamsVo bussinessParamsVo) {
        List<DynamicRowModel> dynamicRowList = new ArrayList<>(20);
        List<DynamicObject> mainObj = queryService.querySrjjcbMainObj(bussinessParamsVo);

        // The same grouped detail data feeds both row plugins, so their rows describe the same
        // persons and income items.
        Map<String, Map<String, String>> detailDataGroup = queryService.queryDetailDataGroupNew(mainObj);

        Map<String, List<Map<String, String>>> lastPeriodDetailDataGroup = queryService.queryLastPeriodDetailDataNew(bussinessParamsVo);

        GrsdsZhsdSbbKjDynamicRowPlugin kjDynamicRowPlugin = new GrsdsZhsdSbbKjDynamicRowPlugin(detailDataGroup, lastPeriodDetailDataGroup);
        GrsdsZhsdSbbJmDynamicRowPlugin jmDynamicRowPlugin = new GrsdsZhsdSbbJmDynamicRowPlugin(detailDataGroup, lastPeriodDetailDataGroup);
        List<Map<String, Object>> kjRows = kjDynamicRowPlugin.query(bussinessParamsVo);
        List<Map<String, Object>> jmRows = jmDynamicRowPlugin.query(bussinessParamsVo);
        // The link is computed only when both blocks have rows; otherwise the kj rows keep the
        // values their own plugin produced.
        if (!kjRows.isEmpty() && !jmRows.isEmpty()) {
            calcLinkAmount(kjRows, jmRows);
        }
        add(dynamicRowList, kjRows, ZHSDSBB_KJ_1);
        add(dynamicRowList, jmRows, ZHSDSBB_JM_1);
        return dynamicRowList;
    }

    /**
     * Groups jm rows by "xm#sdxm", with a missing part read as "0", and matches each kj row by the
     * same key built from its own fields, which must be present. Example: kj key "1001#5" with
     * ynse "200.00" and two jm rows of that key with jmse "30.00" and "20.00" gives kj jmse 50.00
     * and ybtse 150.00.
     */
    private void calcLinkAmount(List<Map<String, Object>> kjRows, List<Map<String, Object>> jmRows) {
        Map<String, List<Map<String, Object>>> jmGroup = jmRows == null ? new HashMap<>(0) :
                jmRows.stream().collect(Collectors.groupingBy(jmRow -> jmRow.getOrDefault("zhsdsbb_jm_1#zhsdsbb_gg_xm", "0").toString()
                        + "#" + jmRow.getOrDefault("zhsdsbb_jm_1#zhsdsbb_gg_sdxm", "0").toString()));
        for (Map<String, Object> kjRow : kjRows) {
            String key = kjRow.get("zhsdsbb_kj_1#zhsdsbb_gg_xm").toString() + "#" + kjRow.get("zhsdsbb_kj_1#zhsdsbb_gg_sdxm").toString();
            BigDecimal reduce = BigDecimal.ZERO;
            if (jmGroup.containsKey(key)) {
                List<Map<String, Object>> jmRowMaps = jmGroup.get(key);
                reduce = jmRowMaps.stream()
                        .map(a -> new BigDecimal(a.get("zhsdsbb_jm_1#zhsdsbb_jm_jmse").toString()))
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
                kjRow.put("zhsdsbb_kj_1#zhsdsbb_kj_jmse", reduce);
            }
            // Written for every kj row, so an unmatched row gets ybtse equal to ynse minus zero
            // and keeps its original jmse.
            kjRow.put("zhsdsbb_kj_1#zhsdsbb_kj_ybtse", new BigDecimal(kjRow.get("zhsdsbb_kj_1#zhsdsbb_kj_ynse").toString()).subtract(reduce));
        }
    }

    /**
     * Used for both blocks despite the parameter name; every value is stored through toString, so
     * each row value must be non-null.
     */
    private static void add(List<DynamicRowModel> dynamicRowList, List<Map<String, Object>> kjRows, String no) {
        DynamicRowModel dynamicRowModel = new DynamicRowModel();
        dynamicRowModel.setDynRowNo(no);
        List<Map<String, String>> list = new ArrayList<>(kjRows.size());
        for (Map<String, Object> kjRow : kjRows) {
            HashMap<String, String> map = new HashMap<>(64);
            for (Map.Entry<String, Object> entry : kjRow.entrySet()) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
            list.add(map);
        }
        dynamicRowModel.setRowList(list);
        dynamicRowList.add(dynamicRowModel);
    }

}

/*
 * Turns grouped detail data into jm rows. It collects the person ids held in srjjcb_xm, loads
 * those personnel records, and for each detail entry whose person was found emits rows carrying
 * person, income item, jmse, an optional code and a serial number. The start date decides the
 * rule: from NEW_POLICY_MILLIS on, each specialcase token gets its own code row; before it, the
 * tokens share one merged code. Serial numbers start at 1 and run across all entries. The
 * no-argument constructor leaves the detail map empty, so query then returns no rows.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

public class GrsdsZhsdSbbJmDynamicRowPlugin extends AbstractDynamicListBasePlugin {
    public static final String ZHSDSBB_JM = "zhsdsbb_jm_1#";
    private static final Long JM_CODE_OLD_MERGED = 789806544639276032L;
    private static final Long JM_CODE_CANSHAREN = 2492903391764690944L;
    private static final Long JM_CODE_GULAO = 2492904066301049856L;
    private static final Long JM_CODE_LIESHUREN = 2492904657874074624L;
    /**
     * Compared with the start date's epoch milliseconds; the boundary value itself already counts
     * as the new rule.
     */
    private static final long NEW_POLICY_MILLIS = 1735660800000L;

    private Map<String, Map<String, String>> detailDataGroup = new HashMap<>(4);

    public GrsdsZhsdSbbJmDynamicRowPlugin(Map<String, Map<String, String>> detailDataGroup, Map<String, List<Map<String, String>>> lastPersonMap) {
        this.detailDataGroup = detailDataGroup;
    }

    public GrsdsZhsdSbbJmDynamicRowPlugin() {

    }

    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        List<Map<String, Object>> result = new ArrayList<>(16);

        Date skssqq = bussinessParamsVo.getStartDate();
        // A null start date falls back to the old rule.
        boolean isNewPolicy = skssqq != null && skssqq.getTime() >= NEW_POLICY_MILLIS;

        HashSet<Long> xmids = new HashSet<>(256);
        for (Map.Entry<String, Map<String, String>> entry : detailDataGroup.entrySet()) {
            Map<String, String> rowMap = entry.getValue();
            // A missing srjjcb_xm reads as 0; the value must parse as a long or the query fails.
            xmids.add(Long.parseLong(rowMap.getOrDefault("srjjcb_xm", "0")));
        }
        if (!xmids.isEmpty()) {
            //查询人员信息
            DynamicObject[] persons = BusinessDataServiceHelper.load(xmids.toArray(),
                    MetadataServiceHelper.getDataEntityType("tiit_gather_personnel"));
            // Keyed by the id as a string so it can be looked up with the srjjcb_xm text of each
            // entry.
            Map<String, DynamicObject> personMap = Arrays.stream(persons).collect(Collectors.toMap(a->a.getString("id"), b-> b));

            int i = 1;
            for (Map.Entry<String, Map<String, String>> entry : detailDataGroup.entrySet()) {
                Map<String, String> rowMap = entry.getValue();
                String xmid = rowMap.getOrDefault("srjjcb_xm", "0");

                // Entries whose person did not load produce no row and use no serial number.
                if (!personMap.containsKey(xmid)) {
                    continue;
                }
                DynamicObject personObj = personMap.get(xmid);
                String srjjcb_jmse = rowMap.getOrDefault("srjjcb_jmse", "0.00");
                String incomeItemId = rowMap.getOrDefault("incomeItemId", "0");

                // Under the new rule the jmse goes only on the first code row and the rest carry
                // "0.00", so the jm rows summed per key in the global plugin add up to
                // srjjcb_jmse. Example: specialcase "a,b" with jmse "80.00" gives rows for
                // JM_CODE_CANSHAREN with 80.00 and JM_CODE_LIESHUREN with 0.00.
                if (isNewPolicy) {
                    List<Long> jmCodes = getJmCodesBySpecialcase(personObj);
                    if (!jmCodes.isEmpty()) {
                        boolean isFirst = true;
                        for (Long jmCode : jmCodes) {
                            HashMap<String, Object> resultMap = new HashMap<>(16);
                            resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_xm", xmid);
                            resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_sdxm", incomeItemId);
                            resultMap.put("zhsdsbb_jm_1#zhsdsbb_jm_jmse", isFirst ? srjjcb_jmse : "0.00");
                            resultMap.put("zhsdsbb_jm_1#zhsdsbb_jmxzdm", jmCode);
                            resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_xh", i + "");
                            result.add(resultMap);
                            i++;
                            isFirst = false;
                        }
                    } else if (new BigDecimal(srjjcb_jmse).compareTo(BigDecimal.ZERO) != 0) {
                        HashMap<String, Object> resultMap = new HashMap<>(16);
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_xm", xmid);
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_sdxm", incomeItemId);
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_jm_jmse", srjjcb_jmse);
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_xh", i + "");
                        result.add(resultMap);
                        i++;
                    }
                } else {
                    boolean cjr = isCjr(personObj);
                    // Under the old rule a row is emitted when jmse is non-zero or the person has
                    // any of the tokens a, b or c; only the second case adds the merged code.
                    if (new BigDecimal(srjjcb_jmse).compareTo(BigDecimal.ZERO) != 0 || cjr) {
                        HashMap<String, Object> resultMap = new HashMap<>(16);
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_xm", xmid);
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_sdxm", incomeItemId);
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_jm_jmse", srjjcb_jmse);
                        if (cjr) {
                            resultMap.put("zhsdsbb_jm_1#zhsdsbb_jmxzdm", JM_CODE_OLD_MERGED);
                        }
                        resultMap.put("zhsdsbb_jm_1#zhsdsbb_gg_xh", i + "");
                        result.add(resultMap);
                        i++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * True when any comma-separated token equals "a", "b" or "c" exactly; tokens are not trimmed,
     * so " b" does not match.
     */
    private static boolean isCjr(DynamicObject personObj) {
        String specialcase = personObj.getString("specialcase");
        if (StringUtil.isEmpty(specialcase)) {
            return false;
        }
        List<String> clgl = Arrays.asList("a", "b", "c");
        return Arrays.stream(specialcase.split(",")).filter(a -> clgl.contains(a)).findFirst().isPresent();
    }

    /**
     * Codes come out in the fixed order a, c, b whatever their order in specialcase, with at most
     * one code per token; an empty specialcase gives an empty list.
     */
    private static List<Long> getJmCodesBySpecialcase(DynamicObject personObj) {
        List<Long> codes = new ArrayList<>(3);
        String specialcase = personObj.getString("specialcase");
        if (StringUtil.isEmpty(specialcase)) {
            return codes;
        }
        List<String> parts = Arrays.asList(specialcase.split(","));
        if (parts.contains("a")) {
            codes.add(JM_CODE_CANSHAREN);
        }
        if (parts.contains("c")) {
            codes.add(JM_CODE_GULAO);
        }
        if (parts.contains("b")) {
            codes.add(JM_CODE_LIESHUREN);
        }
        return codes;
    }
}

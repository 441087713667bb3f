/*
 * Builds the business parameter map used to fill the declaration form: the parent's default
 * parameters plus values queried for the request's organisation and tax period. setBizParam first
 * adds the previous period's cumulative figures for each person, keyed "person#column", then the
 * current period's income-and-deduction rows grouped by "srjjcb_xm#incomeItemId" with their
 * srjjcb_zykcdjze values summed. Both queries go through the injectable CommonQueryService and
 * share one BussinessParamsVo built from the request, and every value is stored as a string.
 */
package kd.taxc.tiit.business.zhsd.sbb.declaremodel;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.tiit.business.dynamicrow.CommonQueryService;

/**
 * 参数数据及组装
 *
 */
public class GrsdsZhsdSbbInitServiceImpl extends DefaultInitParams {

    /**
     * Starts as a new instance; setQueryService replaces it, and both queries in setBizParam go
     * through whichever instance is set.
     */
    private CommonQueryService queryService = new CommonQueryService();

    public void setQueryService(CommonQueryService queryService) {
        this.queryService = queryService;
    }

    @Override
    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        // The business entries are put after the defaults, so on a duplicate key the business
        // value overwrites the parent's value.
        Map<String, String> param = super.buildBizParam(requestModel);
        Map<String, String> bizParam = setBizParam(requestModel);
        param.putAll(bizParam);
        return param;
    }

    /**
     * 整合参数
     * @param requestModel 参数model
     * @return 参数map
     */
    private Map<String, String> setBizParam(DeclareRequestModel requestModel) {
        // The capacity of 4 is only a sizing hint; the map grows to hold five keys per person plus
        // one per group.
        HashMap<String, String> hashMap = new HashMap<>(4);
        Long orgId = requestModel.getOrgId();
        // 上期明细中按“人员#列名”取值的列
        List<String> columns = Arrays.asList("zhsdsbb_kj_ljsre",
                "zhsdsbb_kj_ljkcfy",
                "zhsdsbb_kj_ljzxkc",
                "zhsdsbb_kj_ljqtkc",
                "zhsdsbb_kj_zykcdjze");
        BussinessParamsVo bussinessParamsVo = new BussinessParamsVo();
        // A request without an org id fails here with a NullPointerException before any query
        // runs.
        bussinessParamsVo.setOrgId(orgId.toString());
        // The period start and end strings (skssqq and skssqz) are parsed into dates that bound
        // both queries.
        bussinessParamsVo.setStartDate(DateUtils.stringToDate2(requestModel.getSkssqq()));
        bussinessParamsVo.setEndDate(DateUtils.stringToDate2(requestModel.getSkssqz()));
        Map<String, List<Map<String, String>>> lastPersonMap = queryService.queryLastPeriodDetailDataNew(bussinessParamsVo);
        for (Map.Entry<String, List<Map<String, String>>> entry : lastPersonMap.entrySet()) {
            // Only the first detail row of each person is read, so a person mapped to an empty
            // list would throw IndexOutOfBoundsException.
            Map<String, String> map = entry.getValue().get(0);
            for (String column : columns) {
                // A column missing from the row is stored as "0"; for example person key "P1"
                // yields the entry "P1#zhsdsbb_kj_ljsre".
                hashMap.put(entry.getKey() + "#" + column, map.getOrDefault(column, "0"));
            }
        }
        // 本期收入及减除明细按“项目#所得项目”分组汇总
        List<DynamicObject> mainObj = queryService.querySrjjcbMainObj(bussinessParamsVo);
        Map<String, Map<String, String>> detailDataGroup = queryService.queryDetailDataGroupNew(mainObj);
        // Rows sharing the same srjjcb_xm and incomeItemId fall into one group, and each group
        // becomes a single summed parameter.
        Map<String, List<Map<String, String>>> uniqGroup = detailDataGroup.values().stream()
                .collect(Collectors.groupingBy(map1 -> map1.get("srjjcb_xm") + "#"
                        + map1.get("incomeItemId")));
        List<String> columns1 = Collections.singletonList("srjjcb_zykcdjze");
        uniqGroup.forEach((key, value) ->
                columns1.forEach(column1 -> {
                    // Sums the column over the group's rows, treating a missing value as "0"; for
                    // example "100.50" and "20" give 120.50. A non-numeric value throws
                    // NumberFormatException.
                    BigDecimal reduce = value.stream()
                            .map(a -> a.getOrDefault(column1, "0"))
                            .map(b -> new BigDecimal(b))
                            .reduce(BigDecimal.ZERO, BigDecimal::add);
                    // toPlainString keeps the sum out of exponent notation, and the key takes the
                    // three-part form "xm#incomeItemId#srjjcb_zykcdjze".
                    hashMap.put(key + "#" + column1, reduce.toPlainString());
                })
        );
        return hashMap;
    }

}

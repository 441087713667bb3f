/*
 * Reads declaration data and reshapes it into maps keyed by cell position. Main-table rows are
 * found by organisation, period start, period end and template type. Their ids are passed to
 * DeclareDataServiceHelper to fetch dynamic rows, and transformRowDataNew flattens those rows into
 * one column-to-value map per row, adding the declaration id to each row key so rows from several
 * declarations stay apart. queryLastPeriodDetailDataNew applies the same flattening to the
 * previous month's declaration and groups its rows by person and income item. buildSrjcbDynRows
 * builds new dynamic-row cells from user income records that match personnel by certificate
 * number.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareDataServiceHelper;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

public class CommonQueryService {

    /**
     * Separates the parts of a cell key such as table#row#column; transformRowDataNew splits on
     * its last occurrence, and the filter in queryLastPeriodDetailDataNew matches on it.
     */
    public  static final String  SPLITSTR = "#";

    /**
     * 查询收入及减除表主表数据
     * @return
     * @param bussinessParamsVo
     */
    public  List<DynamicObject> querySrjjcbMainObj(BussinessParamsVo bussinessParamsVo){

        // This overload formats the dates to strings, and the four-argument overload parses them
        // back; the template is fixed to "iit_zhsd_srjjcb".
        String orgId = bussinessParamsVo.getOrgId();
        String skssqqS = DateUtils.format(bussinessParamsVo.getStartDate());
        String skssqzS = DateUtils.format(bussinessParamsVo.getEndDate());
        return  querySrjjcbMainObj(orgId, skssqqS, skssqzS, "iit_zhsd_srjjcb");
    }

    /**
     * 按组织、所属期和模板类型查询申报主表数据
     * @param orgId
     * @param skssqqS
     * @param skssqzS
     * @return
     */
    public ArrayList<DynamicObject>  querySrjjcbMainObj(String orgId, String skssqqS, String skssqzS,
                                                        String templatetype) {

        Date skssqq = DateUtils.stringToDate(skssqqS);
        Date skssqz = DateUtils.stringToDate(skssqzS);
        // An empty orgId or the literal text "null" returns an empty list without querying, so
        // Long.valueOf never sees such input.
        if (StringUtil.isNotEmpty(orgId) && ! "null".equals(orgId)) {
            QFilter q1 = new QFilter("org", "=", Long.valueOf(orgId));
            QFilter q3 = new QFilter("skssqq", "=", skssqq);
            QFilter q4 = new QFilter("skssqz", "=", skssqz);
            QFilter q5 = new QFilter("templatetype", "=", templatetype);

            // All four filters must match exactly. itemofincome is selected because
            // queryDetailDataGroupNew pairs each main id with it.
            DynamicObjectCollection query = QueryServiceHelper.query(MultiTableEnum.TSCOO1.getDeclareMainTable(),
                    "id,org,skssqq,skssqz,templatetype,itemofincome",
                    new QFilter[]{q1, q3, q4, q5});
            return query;
        }
        return new ArrayList<>();
    }

    /**
     * Joins the person id and income item id with "#", so xm "101" and sdxm "7" give "101#7";
     * checkJmse builds keys in the same form.
     */
    public  static  String getLastDetailKey(String xm, String sdxm){
        return String.format("%s#%s", xm, sdxm);
    }

    /**
     * 查询主表对应的明细行数据
     * @param mainObj 主表list
     * @return 以“行号#申报表id”为键的行数据
     */
    public  Map<String, Map<String, String>> queryDetailDataGroupNew(List<DynamicObject> mainObj){
        // Insertion-ordered, so rows keep the order in which declarations and their rows are
        // returned.
        Map<String, Map<String, String>> tableMap = new LinkedHashMap<>(0);

        // Maps each main-row id to its income item id; Collectors.toMap throws
        // IllegalStateException if the same id appears twice.
        Map<Long, Long> idOfItemMap = mainObj.stream().collect(Collectors.toMap(item-> item.getLong("id"),
                item->item.getLong("itemofincome")));
        // With no main rows, no declaration query is made and the map stays empty.
        if(idOfItemMap.size() > 0){

            TaxResult<List<DeclareResponseModel>> taxResult = DeclareDataServiceHelper.queryDeclareDataByIds(
                    MultiTableEnum.TSCOO1.getModelId(),
                    new ArrayList<>(idOfItemMap.keySet()));

            // A failed call or null data leaves the map empty instead of raising an error.
            if(taxResult.isSuccess() && taxResult.getData() != null){

                for(DeclareResponseModel responseModel : taxResult.getData()){

                    Long sbbid = responseModel.getId();
                    // An id the service returns that is not in the map gets income item 0.
                    Long incomeItemId = idOfItemMap.getOrDefault(sbbid, 0L);
                    List<DynamicRowModel> dynRowList = responseModel.getDynRowList();


                    // Every column passes the filter. Each row key ends with its declaration id,
                    // so putAll cannot overwrite rows from another declaration.
                    Map<String, Map<String, String>> result = transformRowDataNew(dynRowList, sbbid, incomeItemId,
                            key-> true);

                    tableMap.putAll(result);
                }
            }
        }

        return tableMap;
    }

    /**
     * 查询上期申报表中的详细数据
     * @param bussinessParamsVo
     * @return
     */
    public Map<String, List<Map<String, String>>> queryLastPeriodDetailDataNew(BussinessParamsVo bussinessParamsVo) {

        Map<String, List<Map<String, String>>> personMap = new LinkedHashMap<>(0);

        String orgId = bussinessParamsVo.getOrgId();
        String skssqqS = DateUtils.format(bussinessParamsVo.getStartDate());
        Date skssqq = DateUtils.stringToDate(skssqqS);
        // 上期日期
        if(DateUtils.getMonthOfDate(skssqq) != 1){
            // Steps back one month and spans that whole month; a start in March yields the first
            // to the last day of February.
            Date lastMonth = DateUtils.addMonth(skssqq, -1);
            skssqq = DateUtils.getFirstDateOfMonth(lastMonth);
            Date skssqz = DateUtils.getLastDateOfMonth2(lastMonth);

            if(StringUtil.isNotEmpty(orgId)){

                QFilter q1 = new QFilter("org", "=", Long.valueOf(orgId));
                QFilter q3 = new QFilter("skssqq", "=", skssqq);
                QFilter q4 = new QFilter("skssqz", "=", skssqz);
                // Reads the "iit_zhsd_sbb" template, not the income and deduction template used by
                // querySrjjcbMainObj.
                QFilter q5 = new QFilter("templatetype", "=", "iit_zhsd_sbb");

                DynamicObjectCollection mainObjs = QueryServiceHelper.query(MultiTableEnum.TSCOO1.getDeclareMainTable(),
                        "id,org,skssqq,skssqz,templatetype",
                        new QFilter[]{q1, q3, q4, q5});
                if(mainObjs.size() > 0){

                    ArrayList<Map<String, String>> list = new ArrayList<>(256);

                    // Keeps only cells whose key contains "zhsdsbb_kj_1#", so rows of other tables
                    // in the declaration are dropped.
                    Predicate<String> filter = key->key.contains("zhsdsbb_kj_1" +SPLITSTR);

                    // 取第一个数据
                    DynamicObject sbbDynObj = mainObjs.get(0);
                    // Only the first matching main row is used; any other rows for the same period
                    // are ignored.
                    Long sbbid = sbbDynObj.getLong("id");

                    TaxResult<DeclareResponseModel> taxResult = DeclareDataServiceHelper.queryDeclareData(
                            MultiTableEnum.TSCOO1.getModelId(), sbbid);
                    if(taxResult.isSuccess() && taxResult.getData() != null){

                        DeclareResponseModel responseModel = taxResult.getData();
                        List<DynamicRowModel> dynRowList = responseModel.getDynRowList();


                        // No income item is known on this path, so every row gets incomeItemId
                        // "0".
                        Map<String, Map<String, String>> result = transformRowDataNew(dynRowList, sbbid, 0l,
                                filter);

                        list.addAll(result.values());

                    }

                    // Groups the rows by person and income item via getLastDetailKey, with "0" for
                    // either field when it is missing. A failed declaration call leaves the list
                    // empty, and the result is then an empty map.
                    return list.stream().collect(Collectors.groupingBy(
                            item -> getLastDetailKey(item.getOrDefault("zhsdsbb_gg_xm", "0"),
                                    item.getOrDefault("zhsdsbb_gg_sdxm", "0"))));
                }

            }

        }
        // Reached when the start is in January, orgId is empty, or no previous-month declaration
        // exists.
        return personMap;
    }

    /**
     *转换申报表的行数据
     * @param dynRowList 行数据
     * @param filter 表头过滤器
     */
    public Map<String, Map<String, String>> transformRowDataNew(List<DynamicRowModel> dynRowList,
                                             Long sbbid, Long incomeItemId, Predicate<String> filter){

        // Insertion order keeps rows in the order their first cell was met.
        HashMap<String, Map<String, String>> result = new LinkedHashMap<>();

        for(DynamicRowModel rowModel : dynRowList){

            List<Map<String, String>> rowList = rowModel.getRowList();

            // Null or empty row lists are skipped.
            if(rowList != null && rowList.size() > 0){

                for(int i=0; i< rowList.size(); i++){

                    Map<String, String> listItem = rowList.get(i);

                    listItem.forEach((key, value) -> {

                        // Keys that pass the filter must contain "#"; otherwise lastIndexOf
                        // returns -1 and substring throws.
                        if(filter.test(key)){

                            // 把中间的行链接 + sbbid
                            int index = key.lastIndexOf(SPLITSTR);
                            // For key "zhsdsbb_kj_1#3#zhsdsbb_gg_xm" and sbbid 42, rowNo is
                            // "zhsdsbb_kj_1#3#42" and colName is "zhsdsbb_gg_xm".
                            String rowNo = key.substring(0, index) + SPLITSTR + sbbid;
                            String colName = key.substring(index + 1);
                            // The first cell of a row creates its map; later cells of that row add
                            // to the same map.
                            Map<String, String> rowMap = result.getOrDefault(rowNo, new HashMap<>());
                            rowMap.put(colName, value);
                            // putIfAbsent writes the income item id once per row and never
                            // overwrites a column already named incomeItemId.
                            rowMap.putIfAbsent("incomeItemId", incomeItemId.toString());

                            result.put(rowNo, rowMap);
                        }
                    });

                }
            }

        }

        return  result;

    }

    /**
     * 查询用户收入数据，构建收入及减除表的动态行
     * @return
     */
    public  ArrayList<Map<String, Object>> buildSrjcbDynRows(BussinessParamsVo bussinessParamsVo,
                                                                Map<String, String> fieldMap, String prefix){

        ArrayList<Map<String, Object>> result = new ArrayList<>();

        String orgId = bussinessParamsVo.getOrgId();

        Date startDate = bussinessParamsVo.getStartDate();
        Date endDate  = bussinessParamsVo.getEndDate();

        // The extend params must hold "itemofincome" as a String holding a number, because it is
        // parsed into the project filter.
        String incometypeid = (String) bussinessParamsVo.getExtendParams().get("itemofincome");

        // 主表查询主键
        QFilter qFilter = new QFilter("org", "=", Long.parseLong(orgId));
        QFilter qFilter1 = new QFilter("project", "=", Long.parseLong(incometypeid));

        // The period is half-open: taxperiod equal to startDate is included and equal to endDate
        // is excluded.
        QFilter qFilter2 = new QFilter("taxperiod", ">=", startDate).and("taxperiod", "<", endDate);
        DynamicObjectCollection query = QueryServiceHelper.query("tdm_user_income", "id", new QFilter[]{qFilter, qFilter1,
                qFilter2});

        // A set, so each income record id is loaded once.
        Set<Object> collect = query.stream().map(item -> item.get("id")).collect(Collectors.toSet());

        if(collect.size() > 0){

            // Full objects are loaded because the detailentry rows are needed and the id query
            // does not return them.
            DynamicObject[] load = BusinessDataServiceHelper.load(collect.toArray(), MetadataServiceHelper.getDataEntityType("tdm_user_income"));

            if(load != null){

                // Certificate numbers from every detail entry of every record, duplicates
                // included, feed the "in" filter below.
                List<String> cardnos = Arrays.stream(load).flatMap(item -> item.getDynamicObjectCollection("detailentry").stream())
                        .map(item -> item.getString("cardno")).collect(Collectors.toList());

                // 按证件号查询人员信息
                DynamicObjectCollection ryjbxx = QueryServiceHelper.query("tiit_gather_personnel", "id,cardno",
                        new QFilter[]{new QFilter("org", "=", Long.parseLong(orgId)).and("cardno", "in", cardnos)});

                // 根据依据cardno分组
                Map<String, List<DynamicObject>> cardnoMap = ryjbxx.stream()
                        .collect(Collectors.groupingBy(item -> item.getString("cardno")));

                // i advances once per matched detail entry, so the rows are numbered 1..n.
                int i=1;
                // Rows are numbered in load order, then detail-entry order, across all records.
                for (DynamicObject dynamicObject : load) {

                    DynamicObjectCollection detailentry = dynamicObject.getDynamicObjectCollection("detailentry");
                    for(DynamicObject object : detailentry){

                        // Entries whose cardno matches no personnel in the org are skipped and use
                        // no row number.
                        if(cardnoMap.containsKey(object.getString("cardno"))){

                            Map<String, Object> map = new HashMap<>(32);
                            // The person cell holds the personnel id; if several personnel share a
                            // cardno, the first one returned is used.
                            map.put(prefix + i +"#srjjcb_xm", cardnoMap.get(object.getString("cardno")).get(0).get("id"));
                            // 核心逻辑，设置值
                            for(Map.Entry<String, String> entry : fieldMap.entrySet()){
                                // fieldMap maps a source field to a target column. With prefix
                                // "p", i 2 and value "srjjcb_jmse", the key is "p2#srjjcb_jmse".
                                map.put(prefix+i+ "#" + entry.getValue(),
                                        object.get(entry.getKey()));
                            }
                            // Each map holds the cells of one row, all carrying the same number i
                            // in their keys.
                            result.add(map);
                            i++;
                        }

                    }
                }
            }

        }

        return result;

    }


}

/*
 * Checks a declaration's new cell values before saving and returns the first failure found as a
 * BaseResult. beforeSaveCheck first requires at least one withholding-table row, then passes the
 * same map to checkJmse. checkJmse loads the income and deduction declarations for the same org
 * and period through CommonQueryService and sums their reduction amounts per person and income
 * item. It then walks the cell keys row by row. Withholding rows need a name and an income item,
 * must match that sum when one exists, and must not repeat a pair. Reduction-schedule rows need a
 * name, an income item and a reduction code.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.refactor.declare.savecheck.TaxDeclareCheckHandler;

/**
 * 个人所得税申报表保存时校验
 * 1.扣缴申报表必须有数据，姓名、所得项目必填且不能重复，减免税额需与收入及减除表一致
 * 2.减免事项附表的姓名、所得项目、减免性质代码必填
 */
public class GrsdsZhsdSbbDeclareCheckImpl implements TaxDeclareCheckHandler {

    /**
     * Separator in cell keys of the form table#row#column.
     */
    public static final String SPLIT = "#";

    // 常用数据查询工具类
    private CommonQueryService queryService = new CommonQueryService();

    /**
     * Replaces the default CommonQueryService that checkJmse uses for its lookups.
     */
    public void setQueryService(CommonQueryService queryService){
        this.queryService = queryService;
    }


    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap,
                                      DeclareResponseModel responseModel) {
        // 扣缴申报表没有数据时提示新增数据
        if(newDataMap != null){

            // Counts withholding-table rows by their serial-number cell, one key per row, such as
            // "zhsdsbb_kj_1#3#zhsdsbb_gg_xh".
            long count = newDataMap.entrySet().stream()
                    .filter(item -> item.getKey().endsWith("zhsdsbb_gg_xh") && item.getKey().startsWith("zhsdsbb_kj_1" + SPLIT)).count();
            if(count <= 0){
                return BaseResult.fail(ResManager.loadKDString("请新增数据",
                        "GrsdsZhsdSbbDeclareCheckImpl_0", "taxc-tiit", new Object[0]));
            }

            // 2、检查,减免税额和“收入及减除费用表”本表中税费表的“减免税额”对比
            BaseResult checkJmse = checkJmse(newDataMap);
            // 校验
            if(!checkJmse.getCode().equals(BaseResult.OK)){
                return  checkJmse;
            }
        }
        // A null newDataMap passes without any check.
        return  BaseResult.ok();
    }

    /**
     * 减免税额对比
     * @param newDataMap
     * @return
     */
    private BaseResult checkJmse(Map<String, String> newDataMap) {

        if(newDataMap != null){

            // datatype defaults to "1" when absent; it only changes the row numbers shown in
            // messages.
            String datatype = newDataMap.getOrDefault("tpo_declare_main_tsc#datatype", "1");
            String org = newDataMap.get("tpo_declare_main_tsc#org");
            String skssqq = newDataMap.get("tpo_declare_main_tsc#skssqq");
            String skssqz = newDataMap.get("tpo_declare_main_tsc#skssqz");

            // If org or either period date is missing, the comparison is skipped and the check
            // passes.
            if( org !=null && skssqq != null && skssqz != null ){

                ArrayList<DynamicObject> sjjcbMains = queryService.querySrjjcbMainObj(org, skssqq,
                        skssqz, "iit_zhsd_srjjcb");

                // Row keys carry the declaration id, so rows of several income and deduction
                // declarations are summed together below.
                Map<String, Map<String, String>> detailDataGroup = queryService.queryDetailDataGroupNew(sjjcbMains);
                // 计算数值
                HashMap<String, PersonItemUniqDto> dtoMap = new HashMap<>();
                for(Map.Entry<String, Map<String, String>> entry : detailDataGroup.entrySet()){

                    String xmid = entry.getValue().get("srjjcb_xm");
                    String itemid = entry.getValue().get("incomeItemId");

                    String srjjcb_jmse = entry.getValue().get("srjjcb_jmse");

                    // Built like getLastDetailKey: person id, "#", income item id taken from the
                    // main row's itemofincome.
                    String key = xmid + SPLIT + itemid;
                    PersonItemUniqDto dto = dtoMap.getOrDefault(key, new PersonItemUniqDto(xmid, itemid, BigDecimal.ZERO));

                    // Sums across rows, so rows for person 101 and item 7 with 10 and 5 give 15
                    // under key "101#7".
                    dto.setJmse(dto.getJmse().add(new BigDecimal(srjjcb_jmse)));
                    dtoMap.put(key, dto);

                }

                // 查询所得项目
                DynamicObjectCollection query = QueryServiceHelper.query("tpo_tiit_bizdef_entry", "id,name",
                        QFilter.isNotNull("name").toArray());
                // id+ name
                Map<String, String> nameMap = query.stream().collect(Collectors.toMap(item -> item.getString("id"),
                        item -> item.getString("name")));


                // Row numbers of withholding rows already checked, so each row is validated once
                // even though it has many cell keys.
                HashSet<String> rowSet = new HashSet<>();
                // Row numbers of reduction-schedule rows already checked, for the same reason.
                HashSet<String> rowSet1 = new HashSet<>();

                // Person and income item pairs already seen among withholding rows.
                HashSet<String> uniqKeys = new HashSet<>();

                // 遍历数据校验
                for(Map.Entry<String, String> entry : newDataMap.entrySet()){

                    String key = entry.getKey();
                    // Only keys with exactly three parts, table, row and column, are checked;
                    // other keys are ignored.
                    String[] split = key.split("#");
                    if(split.length == 3){

                        // Which row fails first depends on newDataMap's iteration order. When
                        // datatype is "2", the message row number is shifted, so row 3 is reported
                        // as 11.
                        if(key.startsWith("zhsdsbb_kj_1" + SPLIT) && ! rowSet.contains(split[1])){

                            // 1、姓名、所得项目不允许为空

                            int i = "2".equals(datatype) ? (Integer.parseInt(split[1]) + 8) : Integer.parseInt(split[1]);

                            // 名字 + 所得项目也是唯一的数据

                            String xmid = newDataMap.getOrDefault("zhsdsbb_kj_1"+ SPLIT +split[1] + "#zhsdsbb_gg_xm", "0");

                            // A missing name or income item cell reads as "0", which the two
                            // checks below reject.
                            String sdxmid = newDataMap.getOrDefault("zhsdsbb_kj_1"+ SPLIT +split[1] + "#zhsdsbb_gg_sdxm", "0");

                            String uniqkey = xmid + SPLIT + sdxmid;
                            if("0".equals(xmid)){
                                return  BaseResult.fail(String.format(ResManager.loadKDString("请填写个人所得税扣缴申报表第%s行“姓名”列",
                                        "GrsdsZhsdSbbDeclareCheckImpl_2", "taxc-tiit", new Object[0]), i));
                            }

                            if("0".equals(sdxmid)){
                                return  BaseResult.fail(String.format(ResManager.loadKDString("请填写个人所得税扣缴申报表第%s行“所得项目”列",
                                        "GrsdsZhsdSbbDeclareCheckImpl_3", "taxc-tiit", new Object[0]), i));
                            }

                            // 2、查询是否对应的key
                            if(dtoMap.containsKey(uniqkey)){

                                // 3、check 收入及减除费用表，进行数据对比
                                String curJmse = newDataMap.get("zhsdsbb_kj_1" + SPLIT + split[1] + "#zhsdsbb_kj_jmse");
                                // The row's reduction amount must equal the summed figure exactly
                                // as BigDecimal; compareTo ignores scale, so "15" equals "15.00".
                                BigDecimal jmse = dtoMap.get(uniqkey).getJmse();


                                if(jmse.compareTo(new BigDecimal(curJmse)) != 0){

                                    // Person and item names are looked up only for the message;
                                    // either stays empty if not found.
                                    String xmname = "";
                                    DynamicObject dynamicObject = QueryServiceHelper.queryOne("tiit_gather_personnel",
                                            "name", new QFilter("id", "=", Long.parseLong(xmid)).toArray());
                                    if(dynamicObject != null){
                                        xmname = dynamicObject.getString("name");
                                    }
                                    String sdxmName = nameMap.getOrDefault(sdxmid, "");

                                    return  BaseResult.fail(String.format(ResManager.loadKDString("“姓名：%1$s”的“所得项目：%2$s”"
                                                    +"在“收入及减除表”和本表中“减免税额”不一致，请检查",
                                            "GrsdsZhsdSbbDeclareCheckImpl_1", "taxc-tiit", new Object[0])
                                                    ,xmname , sdxmName));
                                }
                            }

                            // The pair is checked against earlier rows only after the amount
                            // check, so on a row that fails both, the amount error is returned.
                            if(uniqKeys.contains(uniqkey)){
                                // 进行唯一校验
                                return  BaseResult.fail(String.format(ResManager.loadKDString("第%s行“姓名”列和“所得项目”列不能重复",
                                        "GrsdsZhsdSbbDeclareCheckImpl_7", "taxc-tiit", new Object[0]), i));

                            }

                            uniqKeys.add(uniqkey);
                            rowSet.add(split[1]);

                        }else if(key.startsWith("zhsdsbb_jm_1" + SPLIT) && ! rowSet1.contains(split[1])){

                            // When datatype is "2", this table's message row number is shifted by
                            // one, so row 3 is reported as 4.
                            int i = "2".equals(datatype) ? (Integer.parseInt(split[1]) + 1) : Integer.parseInt(split[1]);

                            String xmid = newDataMap.getOrDefault("zhsdsbb_jm_1"+ SPLIT +split[1] + "#zhsdsbb_gg_xm", "0");
                            String sdxmid = newDataMap.getOrDefault("zhsdsbb_jm_1"+ SPLIT +split[1] + "#zhsdsbb_gg_sdxm", "0");
                            // Missing cells read as "0", so a row without a reduction code fails
                            // below.
                            String jmxzdmid = newDataMap.getOrDefault("zhsdsbb_jm_1"+ SPLIT +split[1] + "#zhsdsbb_jmxzdm", "0");
                            if("0".equals(xmid)){
                                return  BaseResult.fail(String.format(ResManager.loadKDString("请填写减免事项附表第%s行“姓名”列",
                                        "GrsdsZhsdSbbDeclareCheckImpl_4", "taxc-tiit", new Object[0]), i));
                            }

                            if("0".equals(sdxmid)){
                                return  BaseResult.fail(String.format(ResManager.loadKDString("请填写减免事项附表第%s行“所得项目”列",
                                        "GrsdsZhsdSbbDeclareCheckImpl_5", "taxc-tiit", new Object[0]), i));
                            }

                            if("0".equals(jmxzdmid)){
                                return  BaseResult.fail(String.format(ResManager.loadKDString("请填写减免事项附表第%s行“减免性质代码和项目名称”列",
                                        "GrsdsZhsdSbbDeclareCheckImpl_6", "taxc-tiit", new Object[0]), i));
                            }

                            rowSet1.add(split[1]);
                        }
                    }
                }

            }
        }

        // Reached when all rows pass, or when org or a period date is missing.
        return  BaseResult.ok();
    }
}

/*
 * Keeps the dynamic rows of the income calculation sheet in step with their data. Both framework
 * entry points, after a refresh and after a cell edit, pass each cell id to hjCalculate.
 * hjCalculate picks the row group from the draft's income item and has calcSum add up its amount
 * columns into total cells. The public five-argument dynamicRowCalculate picks one of three column
 * maps by the item's name. It then calls assignment, which finds the changed name cell through
 * nameCell and copies that person's figures into the row. dynamicRowCalculateAfterAddRow writes
 * the income item into rows newly added to the labour remuneration group.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declaredynamicrowcalculate.service.DeclareDynamicRowCalculateService;
import kd.taxc.bdtaxr.common.constant.TiitIncomeTypeConstant;
import kd.taxc.bdtaxr.common.declare.model.param.DeclareDynamicRowCalculateServiceParam;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/*
 *@Description :个人所得税收入计算表
 */
public class GrsdsZhsdSrjjcbDynamicRowCalculateService implements DeclareDynamicRowCalculateService {
    /**
     * Column of the name cell whose change, on a row of the draft's own row group, triggers the
     * lookup in assignment. Its value is read as the id of a tiit_gather_personnel record.
     */
    private static final String NAME = "srjjcb_xm";

    /**
     * Maps a column of the row group to a detail-entry property of tdm_user_income.
     * Used for 正常工资薪金.
     */
    private static final Map<String, String> GZXJ_MAP = new HashMap<>();
    /**
     * Same shape as GZXJ_MAP. Used for 全年一次性奖金收入.
     */
    private static final Map<String, String> QNJJ_MAP = new HashMap<>();
    /**
     * Same shape as GZXJ_MAP. Used for 一般劳务报酬所得 and 法律援助补贴劳务报酬.
     */
    private static final Map<String, String> LWBC_MAP = new HashMap<>();
    /**
     * Maps the total-row prefix of each row group to the columns that calcSum adds up. The remark
     * column srjjcb_bz is not listed, so it is never totalled. Each key must equal an item prefix
     * with its "1" replaced by "count".
     */
    private static final Map<String, List<String>> COLUMN_MAP;

    
    
    static {
        // In each map the keys are columns of that group's rows and the values are the
        // detail-entry property that assignment reads. If the entry lacks the property, or its
        // value is empty, the column is left unchanged.
        GZXJ_MAP.put("srjjcb_bqsr" , "yssr");              //本期收入
        GZXJ_MAP.put("srjjcb_bqmssr" , "bqmssrhj");       //本期免税收入
        GZXJ_MAP.put("srjjcb_jbylbxf" , "jbylbxf");       // 基本养老保险费
        GZXJ_MAP.put("srjjcb_jbyilbxf" , "jbyilbxf");     // 基本医疗保险费
        GZXJ_MAP.put("srjjcb_sybxf" , "sybxf");           // 失业保险费
        GZXJ_MAP.put("srjjcb_zfgjj" , "zfgjj"); //住房公积金
        GZXJ_MAP.put("srjjcb_ljznjy" , "ljznjy"); //累计子女教育
        GZXJ_MAP.put("srjjcb_ljsylr" , "ljsylr"); //累计赡养老人
        GZXJ_MAP.put("srjjcb_ljzfdklx" , "ljzfdklx"); //累计住房贷款利息
        GZXJ_MAP.put("srjjcb_ljzfzj" , "zfzj");   //累计住房租金
        GZXJ_MAP.put("srjjcb_ljjxjy" , "jxjy");           //累计继续教育
        GZXJ_MAP.put("srjjcb_lj3syxyyezh" , "threesyxyyezh"); //累计3岁以下婴幼儿照护
        GZXJ_MAP.put("srjjcb_ljgrylj" , "grylj"); //累计个人养老金
        GZXJ_MAP.put("srjjcb_otherdeduct" , "otherdeduct"); //其他扣除
        GZXJ_MAP.put("srjjcb_qyzgnj" , "annuity"); //企业职业年金
        GZXJ_MAP.put("srjjcb_syjkbx" , "healthinsurance"); //商业健康保险
        GZXJ_MAP.put("srjjcb_syylbx" , "taxdeferral"); //税优养老保险
        GZXJ_MAP.put("srjjcb_qt" , "other"); //其他情形
        GZXJ_MAP.put("srjjcb_zykcdjze" , "zykcdjze"); //准予扣除的捐赠额
        GZXJ_MAP.put("srjjcb_jmse" , "retaxamount"); //减免税额
        GZXJ_MAP.put("srjjcb_bz" , "reduction"); //备注
        QNJJ_MAP.put("srjjcb_qnycxjje", "qnycxjje"); //全年一次性奖金额
        QNJJ_MAP.put("srjjcb_mssr", "bqmssrhj"); //免税收入
        QNJJ_MAP.put("srjjcb_qt", "other");	// 其他情形
        QNJJ_MAP.put("srjjcb_zykcdjze" , "zykcdjze");
        QNJJ_MAP.put("srjjcb_jmse" , "retaxamount");
        QNJJ_MAP.put("srjjcb_bz" , "reduction");

        LWBC_MAP.put("srjjcb_sr" , "yssr");              //本期收入
        LWBC_MAP.put("srjjcb_mssr" , "bqmssrhj");       //本期免税收入
        LWBC_MAP.put("srjjcb_syjkbx" , "healthinsurance"); //商业健康保险
        LWBC_MAP.put("srjjcb_syylbx" , "taxdeferral"); //   税延养老保险
        LWBC_MAP.put("srjjcb_qt" , "other"); // 其他情形
        LWBC_MAP.put("srjjcb_yxkcdfy" , "allowdeduct"); // 允许扣除的费用
        LWBC_MAP.put("srjjcb_jmse" , "retaxamount");
        LWBC_MAP.put("srjjcb_bz" , "reduction");
        // Totals are written as key#column, for example srjjcb_qnycxjjsd_count#srjjcb_mssr for the
        // tax-free income of the bonus group.
        COLUMN_MAP = new HashMap<String, List<String>>() {{
            put("srjjcb_gzxjsd_count", Arrays.asList(
                    "srjjcb_bqsr",
                    "srjjcb_bqmssr",
                    "srjjcb_jbylbxf",
                    "srjjcb_jbyilbxf",
                    "srjjcb_sybxf",
                    "srjjcb_zfgjj",
                    "srjjcb_ljznjy",
                    "srjjcb_ljjxjy",
                    "srjjcb_ljzfdklx",
                    "srjjcb_ljzfzj",
                    "srjjcb_ljsylr",
                    "srjjcb_lj3syxyyezh",
                    "srjjcb_ljgrylj",
                    "srjjcb_qyzgnj",
                    "srjjcb_syjkbx",
                    "srjjcb_syylbx",
                    "srjjcb_qt",
                    "srjjcb_zykcdjze",
                    "srjjcb_jmse"));
            put("srjjcb_qnycxjjsd_count", Arrays.asList("srjjcb_qnycxjje", "srjjcb_mssr", "srjjcb_qt", "srjjcb_zykcdjze", "srjjcb_jmse"));
            put("srjjcb_lwbcsd_count", Arrays.asList("srjjcb_sr", "srjjcb_mssr", "srjjcb_syjkbx", "srjjcb_syylbx", "srjjcb_qt", "srjjcb_yxkcdfy", "srjjcb_jmse"));
        }};

    }

    @Override
    public DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterRefresh(DeclareRequestModel requestModel, DeclareResponseModel responseModel) {
        // The result holds three maps, and only the change-cell map is filled here.
        DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16), new HashMap<>(16), new HashMap<>(16));
        Map<String, String> businessMap = requestModel.getBusinessMap();
        List<DynamicRowModel> dynRowList = responseModel.getDynRowList();
        // Indexes row groups by row number, such as srjjcb_gzxjsd_1#1. If two models share a
        // number, the first one wins.
        Map<String, DynamicRowModel> dynamicRowModelMap = dynRowList.stream()
                .collect(Collectors.toMap(row -> row.getDynRowNo(), row -> row, (m, n) -> m));
        // refresh 新值
        Map<String, String> newData = responseModel.getData();
        // The income item chosen on the declaration header decides which group gets totalled.
        String itemofincomeid = newData.get("tpo_declare_main_tsc#itemofincome");
        // Every cell of the refreshed data is passed on. hjCalculate only checks whether the id
        // has three #-separated parts, so each such cell yields the same totals and putAll simply
        // writes them again.
        for (Map.Entry<String, String> entry : newData.entrySet()) {
            String cellId = entry.getKey();
            String value = entry.getValue();
            Map<String, String> hjCellsResult = hjCalculate(itemofincomeid, cellId, value, dynamicRowModelMap, newData, businessMap);
            result.getChangeCells().putAll(hjCellsResult);
        }
        return result;
    }

    @Override
    public DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(DeclareDynamicRowCalculateServiceParam param) {
        //定义 返回对象
        DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16), new HashMap<>(16), new HashMap<>(16));
        Map<String, String> changeCellMap = param.getChangeCellMap(); //取当次变化值
        Map<String, String> businessMap = param.getRequestModel().getBusinessMap();
        List<DynamicRowModel> dynRowList = param.getResponseModel().getDynRowList();
        Map<String, DynamicRowModel> dynamicRowModelMap = dynRowList.stream()
                .collect(Collectors.toMap(row -> row.getDynRowNo(), row -> row, (m, n) -> m));
        Map<String, String> newData = param.getNewData();//当次的map
        String itemofincomeid = newData.get("tpo_declare_main_tsc#itemofincome");
        // Only the cells changed in this edit are passed on. As in the refresh path, any
        // three-part cell id triggers a full recount of the item's group, and the recount reads
        // newData rather than the changed values.
        for (Map.Entry<String, String> entry : changeCellMap.entrySet()) {
            String cellId = entry.getKey();
            String value = entry.getValue();
            Map<String, String> hjCellsResult = hjCalculate(itemofincomeid, cellId, value, dynamicRowModelMap, newData, businessMap);
            result.getChangeCells().putAll(hjCellsResult);
        }
        return result;
    }

    /**
     * Returns column totals for the draft's own row group. The map is empty when cellId is not of
     * the form group#seq#column, for example a header cell such as
     * tpo_declare_main_tsc#itemofincome, which has two parts.
     */
    private Map<String, String> hjCalculate(String itemofincomeid, String cellId, String value, Map<String, DynamicRowModel> dynamicRowModelMap, Map<String, String> newData, Map<String, String> businessMap) {
        String prefix = (String) TiitIncomeTypeConstant.PREFIX_MAP.get(itemofincomeid);
        Map<String, String> changeCells = new HashMap<>();
        String[] split = cellId.split("#");
        if (split.length == 3) {
            // Row numbers in dynamicRowModelMap carry a trailing #1, so the group srjjcb_lwbcsd_1
            // is looked up as srjjcb_lwbcsd_1#1.
            DynamicRowModel rowModel = dynamicRowModelMap.get(prefix+"#1");
            // The item's own group is summed, whichever group the cell belongs to. replace swaps
            // every "1", so "srjjcb_gzxjsd_1" becomes "srjjcb_gzxjsd_count". The result must be a
            // COLUMN_MAP key.
            calcSum(newData, changeCells, rowModel, prefix, prefix.replace("1","count"));
        }
        return changeCells;
    }

    /**
     * Sums each listed column over seq 1..n of rowNO, where n is the row count of rowModel, and
     * writes the total as sumPrefix#column.
     */
    private static void calcSum(Map<String, String> newData
            , Map<String, String> changeCells
            , DynamicRowModel rowModel
            , String rowNO
            , String sumPrefix) {
        // With no rows there is nothing to total, and no total cells are written.
        if (rowModel == null || rowModel.getRowList() == null || rowModel.getRowList().size() <= 0) {
            return;
        }
        // A sumPrefix absent from COLUMN_MAP gives null here, and the loop then throws.
        List<String> columns = COLUMN_MAP.get(sumPrefix);
        for (String column : columns) {
            BigDecimal sum = BigDecimal.ZERO;
            // Seq numbers start at 1 and are taken to run without gaps up to the row count.
            // Example: two rows, prefix srjjcb_gzxjsd_1, column srjjcb_bqsr, cells "100.50" and
            // empty. The sum is 100.50 + 0 = 100.50, written as srjjcb_gzxjsd_count#srjjcb_bqsr.
            for (int i = 1; i < rowModel.getRowList().size() + 1; i++) {
                String key = rowNO + "#" + i + "#" + column;
                // 获取值，空单元格按 0 计
                BigDecimal cellValue = new BigDecimal(StringUtil.isEmpty(newData.get(key)) ? "0" : newData.get(key));
                sum = sum.add(cellValue);
            }
            // 加到changeCells
            changeCells.put(sumPrefix + "#" + column, sum.toPlainString());
        }
    }


    /**
     * Fills the row of the changed name cell from the income calculation sheet for that person. The sheet is
     * matched on org, tax period and income item, and its entries on card number.
     */
    private static DeclareDynamicRowCalculateServiceResult assignment(DeclareRequestModel requestModel, Map<String, String> changeCellMap, Map<String, String> map) {
        DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16), new HashMap<>(16), new HashMap<>(16));
        Long orgId = requestModel.getOrgId();

        List<DynamicObject> lists = new ArrayList<>();
        Map<String, String> businessMap = requestModel.getBusinessMap();
        // The item id must be numeric text, and it filters the income record by project.
        Long itemofincome = Long.valueOf(businessMap.get("itemofincome"));
        String nameCell = nameCell(changeCellMap, requestModel);
        String value = changeCellMap.get(nameCell);
        // An emptied name cell clears nothing; the result simply has no changes.
        if (StringUtil.isEmpty(value)) {
            return result;
        }
        // The name cell holds the id of the personnel record.
        Long fid = Long.valueOf(value);


        DynamicObject personnel = BusinessDataServiceHelper.loadSingle(fid, "tiit_gather_personnel");
        // An id that has no personnel record also yields an empty result.
        if (Objects.isNull(personnel)) {
            return result;
        }
        try {
            String skssqq = requestModel.getSkssqq();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The tax-period start is parsed as a yyyy-MM-dd date and must equal the record's
            // taxperiod. Text in another format raises ParseException, which is rethrown unchecked
            // below.
            Date taxperiod = sdf.parse(skssqq);
            QFilter qFilter = new QFilter("org", "=", orgId);
            qFilter.and("taxperiod", "=", taxperiod);
            qFilter.and("project", "=", itemofincome);
            // 查询收入费用计算表
            DynamicObject userincome = BusinessDataServiceHelper.loadSingle("tdm_user_income", "id", qFilter.toArray());
            if (Objects.nonNull(userincome)) {
                userincome = BusinessDataServiceHelper.loadSingle(userincome.getPkValue(), "tdm_user_income");

                DynamicObjectCollection entrys = userincome.getDynamicObjectCollection("detailentry");
                if (entrys.size() > 0) {
                    entrys.stream().forEach(entry -> {
                        // Entries are matched to the person by card number alone, so every entry
                        // with that number qualifies.
                        String cardno = entry.getString("cardno");
                        String personnelCardno = personnel.getString("cardno");
                        if (StringUtil.equals(cardno, personnelCardno)) {
                            lists.add(entry);
                        }
                    });
                }

                if (lists.size() > 0) {
                    Map<String, String> changeCells = new HashMap<>();
                    // For each column in the map and each matching entry, a non-empty property
                    // value is written into the same row as the name cell. If several entries
                    // match, the later one overwrites the earlier. Example: name cell
                    // srjjcb_gzxjsd_1#3#srjjcb_xm and column srjjcb_bqsr give the target
                    // srjjcb_gzxjsd_1#3#srjjcb_bqsr.
                    for (String str : map.keySet()) {
                        lists.stream().forEach(row -> {
                            String propertyName = map.get(str);
                            String valueStr = row.containsProperty(propertyName) ? row.getString(propertyName) : "";
                            if (StringUtil.isNotEmpty(valueStr)) {
                                changeCells.put(nameCell.replace(NAME, str), valueStr);
                            }
                        });

                    }
                    // The result's change map is replaced only when some entry matched; otherwise
                    // the empty result is returned.
                    result.setChangeCells(changeCells);
                }
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        return result;
    }


    /**
     * The changed name cell of a row of the draft's own row group (its income item's), or null.
     */
    private static String nameCell(Map<String, String> changeCellMap, DeclareRequestModel requestModel) {
        // The income item id from the business map picks the group prefix, so a name change in any
        // other group is ignored.
        String prefix = (String) TiitIncomeTypeConstant.PREFIX_MAP.get(requestModel.getBusinessMap().get("itemofincome"));
        // Example: prefix srjjcb_gzxjsd_1 matches srjjcb_gzxjsd_1#3#srjjcb_xm. Only the first
        // matching key is returned, so one name change is handled per call.
        return changeCellMap.keySet().stream().filter(k -> k.matches(prefix + "#\\d+#" + NAME)).findFirst().orElse(null);
    }

    @Override
    public DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterAddRow(DeclareDynamicRowCalculateServiceParam params) {
        DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16), new HashMap<>(16), new HashMap<>(16));

        // 为新增的行填入所得项目
        DeclareResponseModel responseModel = params.getResponseModel();
        DeclareRequestModel requestModel = params.getRequestModel();
        String dynamicRowNo = params.getDynamicRowNo();
        // Only rows added to the labour remuneration group get the income item.
        if ("srjjcb_lwbcsd_1#1".equals(dynamicRowNo)){
            List<DynamicRowModel> dynRowList = responseModel.getDynRowList();
            Object itemofincome = requestModel.getExtendParams().get("itemofincome");
            for (DynamicRowModel rowModel : dynRowList) {
                if (dynamicRowNo.equals(rowModel.getDynRowNo())) {
                    // The row list already includes the new rows, which sit at the end. With 5
                    // rows after adding 2, the loop writes seq 5 and then seq 4.
                    int size = rowModel.getRowList().size();
                    int addRowSize = params.getAddRowSize();
                    for (int i = 0; i < addRowSize; i++) {
                        int seq = size - i   ;
                        // Without an itemofincome extend parameter the cell is set to "0".
                        result.getChangeCells().put("srjjcb_lwbcsd_1#" + seq + "#srjjcb_sdxm", itemofincome == null ? "0" : itemofincome.toString());
                    }
                }
            }
        }

        return result;
    }


    /**
     * Acts only when a name cell of the draft's own row group changed. The result stays empty when the item, or its name,
     * matches none of the branches.
     */
    public DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(Map<String, String> changeCellMap,
                                                                       DeclareRequestModel requestModel,
                                                                       DeclareResponseModel responseModel,
                                                                       Map<String, String> oldData,
                                                                       Map<String, String> hiddenSheetData) {


        DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16), new HashMap<>(16), new HashMap<>(16));
        // If no name cell of the draft's own group changed, no record is loaded.
        if (nameCell(changeCellMap, requestModel) != null) {
            Map<String, String> businessMap = requestModel.getBusinessMap();
            Long itemofincome = Long.valueOf(businessMap.get("itemofincome"));

            // The item's name, read from the cached tpo_tiit_bizdef_entry record, selects the
            // column map. It is compared with the localized texts loaded through ResManager.
            DynamicObject project = BusinessDataServiceHelper.loadSingleFromCache(itemofincome, "tpo_tiit_bizdef_entry");
            if(Objects.nonNull(project)){
                String strName = project.getString("name");
                if(StringUtil.equals(ResManager.loadKDString("正常工资薪金", "GrsdsZhsdSrjjcbDynamicRowCalculateService_0", "taxc-tdm-formplugin",new Object[0]), strName)){
                    result = assignment(requestModel, changeCellMap, GZXJ_MAP);
                }
                if(StringUtil.equals(ResManager.loadKDString("全年一次性奖金收入", "GrsdsZhsdSrjjcbDynamicRowCalculateService_1", "taxc-tdm-formplugin",new Object[0]), strName)){
                    result = assignment(requestModel, changeCellMap, QNJJ_MAP);
                }
                // Both labour remuneration items share LWBC_MAP.
                if(StringUtil.equals(ResManager.loadKDString("一般劳务报酬所得", "GrsdsZhsdSrjjcbDynamicRowCalculateService_2", "taxc-tdm-formplugin",new Object[0]), strName)
                || StringUtil.equals(ResManager.loadKDString("法律援助补贴劳务报酬", "GrsdsZhsdSrjjcbDynamicRowCalculateService_3", "taxc-tdm-formplugin",new Object[0]), strName)
                ){
                    result = assignment(requestModel, changeCellMap, LWBC_MAP);
                }
            }
        }
        return result;
    }

}

/*
 * Validates and post-processes spreadsheet rows imported into a withholding declaration form. The
 * rows arrive as flat maps whose keys look like "table#row#field". Before save,
 * validExcelDataBeforeSave requires a declare date, rejects rows that repeat a person and
 * income-item pair, and checks the listed persons against personnel records for the org and
 * period. It then checks the org's tax card setting and calls checkSrjjcbJmse, which uses the
 * shared queryService to compare relief amounts with the income-and-deduction table. getDynRowList
 * and buildDynRowVo size each sheet section's dynamic rows from marker cells, and afterImportData
 * zeroes the columns EditableEnum locks for a row's income item, then recomputes totals.
 */
package kd.taxc.tiit.business.dynamicrow;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service.DeclareReportImportService;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.TiitBusinessHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 个人所得税扣缴申报表(A)
 */
public class GrsdsZhsdSbbDeclareReportImportServiceImpl implements DeclareReportImportService {
    /**
     * Separator used both to split resultMap keys into table, row number and field, and to build
     * "person#item" pair keys.
     */
    public static final String SPLIT = "#";
    /**
     * Source of income-and-deduction data for checkSrjjcbJmse; the setter lets a caller swap in
     * another instance before validation runs.
     */
    private CommonQueryService queryService=new CommonQueryService();
    public void setQueryService(CommonQueryService queryService) {
        this.queryService = queryService;
    }

    /**
     * Returns the first failure in this order: missing declare date, duplicate pair, personnel
     * mismatch, tax card disabled, relief mismatch; otherwise success. The org-dependent checks
     * run only when the excel org cell is non-empty and not the text "null".
     */
    @Override
    public ValidDataResultVo validExcelDataBeforeSave(Map<String, String> excelDataMap, DynamicObject templateContent, ImportDataVo importDataVo, Map<String, String> resultMap) {
        if (!resultMap.containsKey("tpo_declare_main_tsc#declaredate")||StringUtils.isEmpty(resultMap.get("tpo_declare_main_tsc#declaredate"))) {
            return ValidDataResultVo.fail(ResManager.loadKDString("请填写申报日期。","GrsdsZhsdSbbDeclareReportImportServiceImpl_0","taxc-tiit"));
        }else {
            // One key per row that has a name cell; rows without a name cell take no part in the
            // duplicate check or the personnel check.
            Set<String> rowSet = resultMap.entrySet().stream().filter(a -> a.getKey().endsWith("#zhsdsbb_gg_xm")&&a.getKey().startsWith("zhsdsbb_kj_1#")).map(a -> a.getKey()).collect(Collectors.toSet());
            //申报表 姓名和所得项目不能重复 zhsdsbb_kj_1 #rowno #zhsdsbb_gg_sdxm
            HashMap<String, HashSet<String>> repetMap = new HashMap<>();
            // Distinct person ids; duplicates collapse, so its size is later compared against the
            // number of matching personnel records.
            HashSet<Long> xmIds = new HashSet<>();
            for (String key:rowSet){
                String[] split = key.split(SPLIT);
                // Requiring exactly three parts skips keys whose row number or field name holds
                // extra separators.
                if (split.length == 3) {
                    String rowno = split[1];
                    //姓名
                    String xmid = resultMap.getOrDefault( "zhsdsbb_kj_1"+SPLIT+rowno+SPLIT+"zhsdsbb_gg_xm","0");
                    //所得项目
                    String sdxmid= resultMap.getOrDefault( "zhsdsbb_kj_1"+SPLIT+rowno+SPLIT+"zhsdsbb_gg_sdxm","0");
                    // A blank or "null" 姓名 goes into the id set as 0. The duplicate
                    // key below still uses the raw text.
                    long personId = (StringUtil.isEmpty(xmid)||"null".equals(xmid))?0l:Long.parseLong(xmid);
                    xmIds.add(personId);//收集纳税人人员id
                    // Rows are grouped by the raw "xmid#sdxmid" text; e.g. rows 5 and 9 both
                    // giving "100#200" yield the set {5,9}, size 2, so validation stops at
                    // whichever of them is reached second.
                    HashSet<String> rownos = repetMap.getOrDefault(xmid + SPLIT + sdxmid, new HashSet<>());
                    rownos.add(rowno);
                    repetMap.put(xmid + SPLIT + sdxmid,rownos);
                    if (rownos.size()>1){
                        //表示姓名和所得项目相同
                        DynamicObject person = QueryServiceHelper.queryOne("tiit_gather_personnel", "name", new QFilter("id", "=", personId).toArray());
                        String xmname = "";
                        if (person!=null){
                            xmname=person.getString("name");
                        }
                        DynamicObject sdxm = queryBizDefine(sdxmid);
                        String sdxmname="";
                        if (sdxm!=null){
                            sdxmname=sdxm.getString("name");
                        }
                        return ValidDataResultVo.fail(String.format(ResManager.loadKDString("“姓名：%1$s”的“所得项目：%2$s”数据重复。","GrsdsZhsdSbbDeclareReportImportServiceImpl_1","taxc-tiit"),xmname,sdxmname));

                    }
                }
            }
            //数据校验
            String orgId = excelDataMap.get("tpo_declare_main_tsc#org");
            if (StringUtil.isNotEmpty(orgId)&&!"null".equals(orgId)){
                if (xmIds.size()>0) {
                    // The period bounds come from excelDataMap and limit the back-tax month
                    // accepted for back-pay persons.
                    String skssqq = excelDataMap.get("tpo_declare_main_tsc#skssqq");
                    String skssqz = excelDataMap.get("tpo_declare_main_tsc#skssqz");
                    Date taxPeriodStart = DateUtils.stringToDate(skssqq);
                    Date taxPeriodEnd = DateUtils.stringToDate(skssqz);
                    // A person qualifies with state "1", or with another state when flagged for
                    // back pay with a back-tax month inside the period.
                    QFilter normalFilter = new QFilter("personstate", "=", "1");
                    QFilter backpayFilter = new QFilter("personstate", "!=", "1")
                            .and("isleavebackpay", "=", "1")
                            .and("backtaxmonth", ">=", taxPeriodStart)
                            .and("backtaxmonth", "<=", taxPeriodEnd);
                    //过滤条件
                    QFilter[] array = new QFilter("id", "in", xmIds)
                            .and("submissionstate", "=", "2")//报送成功
                            .and("idvalidstate", "=", "2")//通过
                            .and("org", "=", Long.parseLong(orgId))//当前登陆组织
                            .and(normalFilter.or(backpayFilter))
                            .toArray();
                    DynamicObjectCollection ryList = QueryServiceHelper.query("tiit_gather_personnel", "id,name,cardno", array);
                    // Counts are compared, not ids: e.g. ids {100,101} where only 100 matches
                    // return one record, 1 != 2, so the import fails without naming the person.
                    if (ryList.size() != xmIds.size()) {
                        return ValidDataResultVo.fail(ResManager.loadKDString("请填写当前组织中:“人员状态=正常、报送状态=报送成功、身份验证状态=验证通过”的人员。","GrsdsZhsdSbbDeclareReportImportServiceImpl_8","taxc-tiit"));
                    }
                }
                //判断纳税人档案是否开启个人交税卡
                TaxResult<DynamicObject> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(Long.parseLong(orgId));
                Boolean grsdsEnable = TaxcMainDataServiceHelper.checkGrsdsTaxCardIsEnable(Long.parseLong(orgId));
                if (!grsdsEnable && result.isSuccess() && result.getData() != null) {
                    return ValidDataResultVo.fail(ResManager.loadKDString("未启用个人所得税，无法导入申报表。","GrsdsZhsdSbbDeclareReportImportServiceImpl_7","taxc-tiit"));
                }
                //申报表的“减免税额”必须与对应的“收入及减除表”的“减免税额”合计一致
                ValidDataResultVo vo = checkSrjjcbJmse(resultMap);
                // A null result means the relief amounts agree or could not be checked.
                if (null!=vo) {
                    return vo;
                }
            }

        }

        return ValidDataResultVo.success();
    }

    /**
     * Returns null when the amounts agree or when org or either period key is missing from
     * resultMap; otherwise it returns a failure naming the first mismatched pair. It sums
     * srjjcb_jmse per person#item over the detail rows, then compares each declaration row's
     * zhsdsbb_kj_jmse with that sum.
     */
    private ValidDataResultVo checkSrjjcbJmse(Map<String, String> resultMap) {
        String org = resultMap.get("tpo_declare_main_tsc#org");
        String skssqq = resultMap.get("tpo_declare_main_tsc#skssqq");
        String skssqz = resultMap.get("tpo_declare_main_tsc#skssqz");
        if (null==org||null==skssqq||null==skssqz){
            return null;
        }
        ArrayList<DynamicObject> sjjcbMains = queryService.querySrjjcbMainObj(org, skssqq, skssqz, "iit_zhsd_srjjcb");
        //收入及减除表明细
        Map<String, Map<String, String>> detailDataGroup = queryService.queryDetailDataGroupNew(sjjcbMains);
        //申报表姓名-所得项目 减免金额
        HashMap<String, PersonItemUniqDto> dtoMap = new HashMap<>();
        // Detail rows for the same pair add up; e.g. two rows for "100#200" with 30 and 20 give
        // 50. Each srjjcb_jmse must be a numeric string, since BigDecimal throws on null or
        // non-numeric text.
        for (Map.Entry<String, Map<String, String>> entry : detailDataGroup.entrySet()) {
            String xmid = entry.getValue().get("srjjcb_xm");
            String itemid = entry.getValue().get("incomeItemId");
            String srjjcb_jmse = entry.getValue().get("srjjcb_jmse");
            String key = xmid + SPLIT + itemid;
            PersonItemUniqDto dto = dtoMap.getOrDefault(key, new PersonItemUniqDto(xmid, itemid, BigDecimal.ZERO));
            dto.setJmse(dto.getJmse().add(new BigDecimal(srjjcb_jmse)));
            dtoMap.put(key,dto);
        }
        // Item names load once into an id-to-name map for messages; the not-null filter keeps null
        // values out, which Collectors.toMap rejects.
        DynamicObjectCollection query = QueryServiceHelper.query("tpo_tiit_bizdef_entry", "id,name", QFilter.isNotNull("name").toArray());
        Map<String, String> nameMap = query.stream().collect(Collectors.toMap(a -> a.getString("id"), b -> b.getString("name")));
        // Every field key of a row passes the prefix test, so rowSet keeps a matched row from
        // being compared again.
        HashSet<String> rowSet = new HashSet<>();
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            String[] split = key.split(SPLIT);
            // Only pairs present in both tables are compared; a declaration row whose pair has no
            // detail entry passes.
            if (key.startsWith("zhsdsbb_kj_1#")&& split.length == 3&&!rowSet.contains(split[1])){
                String xmid = resultMap.getOrDefault( "zhsdsbb_kj_1"+SPLIT+split[1]+SPLIT+"zhsdsbb_gg_xm","0");
                //所得项目
                String sdxmid= resultMap.getOrDefault( "zhsdsbb_kj_1"+SPLIT+split[1]+SPLIT+"zhsdsbb_gg_sdxm","0");
                String uniqkey=xmid + SPLIT + sdxmid;
                if (dtoMap.containsKey(uniqkey)){
                    String curJmse = resultMap.getOrDefault("zhsdsbb_kj_1" + SPLIT + split[1] + SPLIT + "zhsdsbb_kj_jmse", "0");
                    BigDecimal jmse = dtoMap.get(uniqkey).getJmse();
                    // compareTo ignores scale, so "50" and "50.00" count as equal; a missing
                    // relief cell is read as "0".
                    if (jmse.compareTo(new BigDecimal(curJmse))!=0){
                        DynamicObject dynamicObject = QueryServiceHelper.queryOne("tiit_gather_personnel", "name", new QFilter("id", "=", Long.parseLong(xmid)).toArray());
                        String xmname=dynamicObject==null? "":dynamicObject.getString("name");
                        String sdxmName = nameMap.getOrDefault(sdxmid, "");
                        return ValidDataResultVo.fail(String.format(ResManager.loadKDString("“姓名：%1$s”的“所得项目：%2$s”在“收入及减除表”和本表中“减免税额”不一致，请检查。","GrsdsZhsdSbbDeclareReportImportServiceImpl_9","taxc-tiit"),xmname,sdxmName));
                    }
                    // A row is recorded only after it matched and passed; rows with no detail
                    // entry are looked up again for each of their keys, with the same outcome.
                    rowSet.add(split[1]);
                }
            }
        }
        return null;
    }

    /**
     * Each section applies only when sheetName equals that section's localized title; otherwise
     * buildDynRowVo returns null and the section is left out of the list.
     */
    @Override
    public List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap) {
        List<DynRowVo> dynRowList = new ArrayList<>();
        String kjb = ResManager.loadKDString("个人所得税扣缴申报表","GrsdsZhsdSbbDeclareReportImportServiceImpl_2","taxc-tiit");
        String jmb = ResManager.loadKDString("减免事项附表","GrsdsZhsdSbbDeclareReportImportServiceImpl_3","taxc-tiit");
        //"主表地方明细列开始行标志" kjb
        String seqFlag=ResManager.loadKDString("序号","GrsdsZhsdSbbDeclareReportImportServiceImpl_4","taxc-tiit");
        //"附表明细列开始行标志" jmb
        String startPreFlag = ResManager.loadKDString("姓名","GrsdsZhsdSbbDeclareReportImportServiceImpl_5","taxc-tiit");
        //“地方合计行”
        String endPostFlag = ResManager.loadKDString("合计","GrsdsZhsdSbbDeclareReportImportServiceImpl_6","taxc-tiit");
        //个人所得税扣缴申报表的动态行在合计行之前。
        DynRowVo zhsdsbbKj1 = buildDynRowVo(seqFlag,endPostFlag,kjb,sheetName,"zhsdsbb_kj_1",excelDataMap);
        if (zhsdsbbKj1 != null) {
            // The declaration section's count is cut by 3 from the gap between the "序号" row and
            // the "合计" row; e.g. markers on rows 5 and 20 give 14, then 11.
            zhsdsbbKj1.setRowSize(zhsdsbbKj1.getRowSize()-3);
            dynRowList.add(zhsdsbbKj1);
        }
        
        DynRowVo zhsdsbbJm1 = buildDynRowVo(startPreFlag,endPostFlag,jmb,sheetName,"zhsdsbb_jm_1",excelDataMap);
        if (zhsdsbbJm1 != null) {
            dynRowList.add(zhsdsbbJm1);
        }
        return dynRowList;
    }
    //构建动态key主表表明细key：zhsdsbb_kj_1  附表明细key：zhsdsbb_jm_1。 additional=0
    private static DynRowVo buildDynRowVo(String startPreFlag,String endPostFlag,String fileSheetName, String mbSheetName, String dynRowKey, Map<String, String> excelDataMap)  {
        if (fileSheetName.equals(mbSheetName)) {
            int firstRow = 0;
            int secondRow = 0;
            for (Map.Entry<String, String> entry : excelDataMap.entrySet()) {
                // contains, not startsWith, so a key with this sheet name anywhere in it is
                // scanned.
                if (!entry.getKey().contains(mbSheetName+"#")) {
                    continue;
                }
                if (entry.getValue().equals(startPreFlag)) {
                    //获得行号
                    firstRow = Integer.parseInt(entry.getKey().split("#")[1]);
                } else if (entry.getValue().equals(endPostFlag)) {
                    secondRow = Integer.parseInt(entry.getKey().split("#")[1]);
                }
            }
            //行数为开始标志行与合计行之间的行数
            return new DynRowVo(0,dynRowKey,secondRow-firstRow-1);
        }

        return null;
    }
    //查项目
    private DynamicObject queryBizDefine(String itemofincome){
        // The item id must parse as a long; other text throws NumberFormatException.
        return QueryServiceHelper.queryOne("tpo_tiit_bizdef_entry", "id,name", new QFilter("id", "=", Long.parseLong(itemofincome)).toArray());
    }

    /**
     * Works on resultMap in place: first it zeroes locked columns per row, then it clears sszt,
     * and finally it merges recomputed totals from calcSum.
     */
    @Override
    public void afterImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // Strips the fixed prefix and suffix to leave the row number of each row that has an
        // income-item cell.
        Set<String> collect = resultMap.keySet().stream()
                .filter(k -> k.startsWith("zhsdsbb_kj_1#")&&k.endsWith("#zhsdsbb_gg_sdxm"))
                .map(a -> a.replace("zhsdsbb_kj_1#","").replace("#zhsdsbb_gg_sdxm",""))
                .collect(Collectors.toSet());
        if (collect.size()>0){
            //姓名 所得项目
            for (String rowno:collect){
                //所得项目
                String sdxmid = resultMap.getOrDefault("zhsdsbb_kj_1#" + rowno + "#zhsdsbb_gg_sdxm", "0");
                for (EditableEnum editableEnum : EditableEnum.values()) {
                    // A column is editable when the item is in the set, or when it is outside the
                    // set and isReverse is true. Every constant passes FALSE, so here a column is
                    // editable exactly when the row's item is in the set. E.g. a row whose item is
                    // outside REDUCE_FEE's set gets "#zhsdsbb_kj_fy" set to "0".
                    boolean isEditable = (editableEnum.sdxmset.contains(sdxmid) && !editableEnum.isReverse)||(!editableEnum.sdxmset.contains(sdxmid) && editableEnum.isReverse);
                    if (!isEditable) {
                        // controlcolumn already starts with "#", so the key becomes
                        // "zhsdsbb_kj_1#rowno#field".
                        resultMap.put("zhsdsbb_kj_1#" + rowno + editableEnum.getControlcolumn(), "0");
                    }
                }
            }
        }
        resultMap.put("tpo_declare_main_tsc#sszt","");
        // The row numbers are gathered after the zeroing loop, so the sums below see the zeroed
        // cells.
        Set<String> kjRowNumbers = new HashSet<>(); // 存储当前专项扣除的行号
        // 遍历 resultMap，找出符合条件的键
        for (String key : resultMap.keySet()) {
            // 检查 key 是否满足条件：
            // 1. 以 "zhsdsbb_kj_1#" 开头
            // 2. 包含 "#zhsdsbb_gg_sdxm" 后缀
            if (key.startsWith("zhsdsbb_kj_1#")&&key.contains("#zhsdsbb_gg_sdxm")){
                // 提取 rowNum（即 key 中两个 # 之间的部分）
                String rowNum = key.substring("zhsdsbb_kj_1#".length(), key.indexOf("#zhsdsbb_gg_sdxm"));
                kjRowNumbers.add(rowNum); // 添加到集合中
            }
        }
        // 如果找到符合条件的键，则执行求和操作
        if (!kjRowNumbers.isEmpty()) {
            // 统计数量：kjRowNumbers 集合的大小即为键的数量
            int kjRowCount = kjRowNumbers.size();
            // 获取专项扣除相关的字段列表
            List<String> kjColumns = (List<String>) TiitBusinessHelper.COlUMN_MAP.get("zhsdsbb_kj_count");
            Map<String, String> changeCells = new HashMap<>(); // 存储变更后的单元格数据
            // 调用 calcSum 方法计算求和，结果写入 changeCells
            TiitBusinessHelper.calcSum(resultMap, changeCells, kjRowCount, "zhsdsbb_kj_1", "zhsdsbb_kj_count", kjColumns, "0", false);
            // putAll lets the computed totals overwrite any total cells imported from the sheet.
            resultMap.putAll(changeCells); // 将变更后的数据更新到 resultMap 中
        }
    }
    // 枚举类，用于存储当遇到特定所得项目时可管控的字段信息
    enum EditableEnum{
        /**
         * Each constant pairs a set of income item ids with one declaration column; the set marks
         * the items for which that column keeps its imported value.
         */
        REDUCE_FEE(Sets.newHashSet("2152190005123113986","2152190005123113987"),"#zhsdsbb_kj_fy",Boolean.FALSE),
        zhsdsbb_kj_jbylbxf(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_jbylbxf",Boolean.FALSE),
        zhsdsbb_kj_jbylbxfy(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_jbylbxfy",Boolean.FALSE),
        zhsdsbb_kj_sybxf(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_sybxf",Boolean.FALSE),
        zhsdsbb_kj_zfgjj(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_zfgjj",Boolean.FALSE),
        zhsdsbb_kj_nj(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_nj",Boolean.FALSE),
        zhsdsbb_kj_jcfy(Sets.newHashSet("2152190005123113984","2152190521777482753"),"#zhsdsbb_kj_jcfy",Boolean.FALSE),
        zhsdsbb_kj_ccyz(Sets.newHashSet("2152190521777482752"),"#zhsdsbb_kj_ccyz",Boolean.FALSE),
        zhsdsbb_kj_yxkcdsf(Sets.newHashSet("2152190005123113986","2152190005123113987"),"#zhsdsbb_kj_yxkcdsf",Boolean.FALSE),
        zhsdsbb_kj_ljsre(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_ljsre",Boolean.FALSE),
        zhsdsbb_kj_ljkcfy(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_ljkcfy",Boolean.FALSE),
        zhsdsbb_kj_ljzxkc(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_ljzxkc",Boolean.FALSE),
        zhsdsbb_kj_znjy(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_znjy",Boolean.FALSE),
        zhsdsbb_kj_jxjy(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_jxjy",Boolean.FALSE),
        zhsdsbb_kj_zfdklx(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_zfdklx",Boolean.FALSE),
        zhsdsbb_kj_zfzj(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_zfzj",Boolean.FALSE),
        zhsdsbb_kj_sylr(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_sylr",Boolean.FALSE),
        zhsdsbb_kj_ssyxyyrzh(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_ssyxyyrzh",Boolean.FALSE),
        zhsdsbb_kj_ljgrylj(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_ljgrylj",Boolean.FALSE),
        zhsdsbb_kj_ljqtkc(Sets.newHashSet("2152190005123113984"),"#zhsdsbb_kj_ljqtkc",Boolean.FALSE)
        ;

        //适用项目范围。isReverse反转。false：sdxmset范围内可以编辑 true：sdxmset范围外可以编辑
        private Set<String> sdxmset;
        //可控字段
        private String controlcolumn;
        //反转
        private Boolean isReverse=Boolean.TRUE;

        /**
         * The constructor argument replaces the field's initial TRUE, so the constants here all
         * end up with isReverse false.
         */
        EditableEnum(Set<String> sdxmset,String controlcolumn, Boolean isReverse){
            this.sdxmset = sdxmset;
            this.controlcolumn = controlcolumn;
            this.isReverse = isReverse;
        }

        public Set<String> getSdxmset() {
            return sdxmset;
        }

        /**
         * The value carries its own leading separator and is appended straight after the row
         * number.
         */
        public String getControlcolumn() {
            return controlcolumn;
        }
    }

}

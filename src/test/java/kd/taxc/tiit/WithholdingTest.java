/*
 * Tests the withholding declaration page built from saved income-and-deduction drafts. The declare
 * date fixes the previous month as the period, and rows are prefilled per person and income item.
 * Save checks and totals the bill and links the month's drafts, import checks sheets, and the list
 * runs trial calculation and its feedback. drafts saves both items' drafts for a month and
 * declaration opens the page. row finds a withholding row by person and item, so no check rests on
 * row order. Each test reloads the seed.
 */
package kd.taxc.tiit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import harness.Calls;
import harness.Declaration;
import harness.Store;
import harness.View;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.BillList;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.tiit.business.dynamicrow.GrsdsZhsdSbbJmDynamicRowPlugin;
import kd.taxc.tiit.business.dynamicrow.GrsdsZhsdSbbKjDynamicRowPlugin;
import kd.taxc.tiit.business.zhsd.sbb.ZhsdSbbService;

/** Withholding declaration jobs W1-W8 through the stand-in host. */
class WithholdingTest {
    /**
     * The item ids as text, the form that cells hold them in.
     */
    private static final String SALARY = String.valueOf(IncomeDeductTest.SALARY);
    private static final String LABOUR = String.valueOf(IncomeDeductTest.LABOUR);

    @BeforeEach
    void seed() {
        Seed.load();
    }

    /** Saves the org's drafts of both items for the month of the day given. */
    private static void drafts(String day) {
        // Both drafts must be saved before a declaration opens, as its rows come from them.
        IncomeDeductTest.draft(1L, IncomeDeductTest.SALARY, day).declaration.save();
        IncomeDeductTest.draft(1L, IncomeDeductTest.LABOUR, day).declaration.save();
    }

    /** Opens the withholding edit page and chooses org and declare date as a user does. */
    private static View declaration(long org, String declareDate) {
        View view = View.open("tiit_zhsd_sbb_edit", null);
        view.set("org", org);
        view.set("declaredate", DateUtils.stringToDate(declareDate));
        return view;
    }

    private static String row(Map<String, String> data, String xm, String sdxm) {
        // Scans rows 1, 2 and on until a row's name key is missing, and gives the prefix
        // zhsdsbb_kj_1#index# of the first row matching both person and item, or null.
        for (int i = 1; data.containsKey("zhsdsbb_kj_1#" + i + "#zhsdsbb_gg_xm"); i++) {
            if (xm.equals(data.get("zhsdsbb_kj_1#" + i + "#zhsdsbb_gg_xm")) && sdxm.equals(data.get("zhsdsbb_kj_1#" + i + "#zhsdsbb_gg_sdxm"))) {
                return "zhsdsbb_kj_1#" + i + "#";
            }
        }
        return null;
    }

    @Test
    void declareDateSetsLastMonthTaxOfficeNumberAndRows() {
        // A declare date of 10 December gives the period 1 to 30 November, tax authority 50 and a
        // number holding 202611.
        drafts("2026-11-15");
        View view = declaration(1L, "2026-12-10");
        assertEquals("2026-11-01", DateUtils.format((Date) view.getModel().getValue("skssqq")));
        assertEquals("2026-11-30", DateUtils.format((Date) view.getModel().getValue("skssqz")));
        assertEquals(50L, ((DynamicObject) view.getModel().getValue("taxauthority")).getLong("id"));
        assertTrue(((String) view.getModel().getValue("number")).startsWith("TIIT_ZHSD_SBB_LIST-202611-"));
        Map<String, String> data = view.declaration.data();
        // Rows come from the drafts: 101 salary 10000, 101 labour 3000, and 102 salary with
        // reduction 100 and an amount due of -100.00.
        assertEquals("10000", data.get(row(data, "101", SALARY) + "zhsdsbb_kj_sr"));
        assertEquals("3000", data.get(row(data, "101", LABOUR) + "zhsdsbb_kj_sr"));
        String li = row(data, "102", SALARY);
        assertEquals("100", data.get(li + "zhsdsbb_kj_jmse"));
        assertEquals("-100.00", data.get(li + "zhsdsbb_kj_ybtse"));
        // The reduction group's first row carries the prefilled reduction code.
        assertEquals("2492903391764690944", data.get("zhsdsbb_jm_1#1#zhsdsbb_jmxzdm"));
        // A second date in the same month keeps the period and only updates declaredate.
        view.set("declaredate", DateUtils.stringToDate("2026-12-20"));
        assertEquals("2026-12-20", DateUtils.format((Date) view.getModel().getValue("declaredate")));
        assertEquals("2026-11-01", DateUtils.format((Date) view.getModel().getValue("skssqq")));
    }

    @Test
    void anEntryWithoutAReductionAmountSaves() {
        DynamicObject income = Store.load("tdm_user_income", 201L);
        // A null retaxamount on the seeded income entry must not block the save.
        income.getDynamicObjectCollection("detailentry").get(0).set("retaxamount", null);
        Store.save(income);
        drafts("2026-11-15");
        assertEquals("0", declaration(1L, "2026-12-10").declaration.save().getCode());
    }

    @Test
    void editedDataAsksBeforeAnotherMonthAndCancelRestores() {
        drafts("2026-11-15");
        View view = declaration(1L, "2026-12-10");
        // After a cell edit, a date in another month asks first, and Cancel puts 10 December back.
        view.declaration.changeCells(Map.of("zhsdsbb_kj_1#1#zhsdsbb_kj_qt", "5"));
        view.set("declaredate", DateUtils.stringToDate("2027-01-10"));
        assertEquals("切换申报日期将清空明细中的数据，确认切换吗？", view.confirms.get(0)[0]);
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals("2026-12-10", DateUtils.format((Date) view.getModel().getValue("declaredate")));
        view.set("declaredate", DateUtils.stringToDate("2027-01-10"));
        // Yes moves the period to December.
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals("2026-12-01", DateUtils.format((Date) view.getModel().getValue("skssqq")));
    }

    @Test
    void saveTotalsTheBillAndLinksTheMonthsDrafts() {
        drafts("2026-11-15");
        View view = declaration(1L, "2026-12-10");
        // Totals: three rows (sbrs 3), income 10000 + 8000 + 3000 = 21000 in the count cell, and
        // bqybtse -100.00.
        view.declaration.changeCells(Map.of("zhsdsbb_kj_1#1#zhsdsbb_kj_qt", ""));
        assertEquals("0", view.declaration.save().getCode());
        long sbbId = view.declaration.response.getId();
        DynamicObject bill = Store.load("tiit_zhsd_sbb_list", sbbId);
        assertEquals(3L, bill.getLong("sbrs"));
        assertEquals(new BigDecimal("19700.00"), bill.get("bqsrehj"));
        assertEquals(new BigDecimal("-100.00"), bill.get("bqybtse"));
        assertEquals("21000.00", view.declaration.data().get("zhsdsbb_kj_count#zhsdsbb_kj_sr"));
        // Each saved draft of template iit_zhsd_srjjcb now points to the bill through sbbid.
        for (DynamicObject draft : Store.loadAll("tiit_zhsd_srjjcb_list")) {
            if ("iit_zhsd_srjjcb".equals(draft.getString("templatetype"))) {
                assertEquals(sbbId, draft.getLong("sbbid"));
            }
        }
        // Amounts due per income item: salary -100.00, labour 0.00.
        assertEquals(Map.of(SALARY, "-100.00", LABOUR, "0.00"), new ZhsdSbbService().getZhsdYbtseByIncomeGroup(String.valueOf(sbbId)));
    }

    @Test
    void cumulativeFiguresAndFormulaParametersComeFromLastMonth() {
        drafts("2026-11-15");
        // November must be declared before December's rows can carry cumulative figures.
        declaration(1L, "2026-12-10").declaration.save();
        IncomeDeductTest.draft(1L, IncomeDeductTest.SALARY, "2026-12-15").declaration.save();
        View december = declaration(1L, "2027-01-05");
        Map<String, String> data = december.declaration.data();
        String zhang = row(data, "101", SALARY);
        // The December row for 101 salary accumulates 22000 income and 10000 deductions, two
        // months of the 5000 basic deduction.
        assertEquals("22000.00", data.get(zhang + "zhsdsbb_kj_ljsre"));
        assertEquals("10000.00", data.get(zhang + "zhsdsbb_kj_ljkcfy"));
        // codeValue gives the last-month value that formulas read: 10000 for 101 salary, and 0 for
        // 102 labour, which has none.
        assertEquals("10000.00", december.declaration.codeValue("101", SALARY, "zhsdsbb_kj_ljsre"));
        assertEquals("0", december.declaration.codeValue("102", LABOUR, "zhsdsbb_kj_ljsre"));
        // Parameter values from the drafts are read the same way: 200 for 102's srjjcb_zykcdjze.
        assertEquals("200", declaration(1L, "2026-12-11").declaration.codeValue("102", SALARY, "srjjcb_zykcdjze"));
    }

    @Test
    void feeAndDeductionRulesByIncomeItem() {
        // Detail rows keyed by any id, each with person, income item and figures; the plugin's
        // second argument holds last month's cumulative figures keyed "person#item".
        Map<String, Map<String, String>> detail = new HashMap<>();
        detail.put("a", Map.of("srjjcb_xm", "101", "incomeItemId", LABOUR, "srjjcb_sr", "5000"));
        detail.put("b", Map.of("srjjcb_xm", "102", "incomeItemId", LABOUR, "srjjcb_sr", "4000"));
        detail.put("c", Map.of("srjjcb_xm", "102", "incomeItemId", SALARY, "srjjcb_bqsr", "9000", "srjjcb_zykcdjze", "100",
                "srjjcb_jbylbxf", "500", "srjjcb_qt", "50"));
        Map<String, Map<String, Object>> rows = new HashMap<>();
        for (Map<String, Object> kj : new GrsdsZhsdSbbKjDynamicRowPlugin(detail, Map.of("102#" + SALARY,
                List.of(Map.of("zhsdsbb_kj_ljsre", "11000", "zhsdsbb_kj_ljkcfy", "5000")))).query(new BussinessParamsVo())) {
            rows.put(kj.get("zhsdsbb_kj_1#zhsdsbb_kj_sr").toString(), kj);
        }
        // Labour 5000 gives fee 1000, 20% of 5000, and taxable 5000 - 1000 = 4000; labour 4000
        // gives fee 800 and no basic deduction jcfy.
        assertEquals("1000.0", rows.get("5000").get("zhsdsbb_kj_1#zhsdsbb_kj_fy"));
        assertEquals("4000.00", rows.get("5000").get("zhsdsbb_kj_1#zhsdsbb_kj_ynssde"));
        assertEquals("800.00", rows.get("4000").get("zhsdsbb_kj_1#zhsdsbb_kj_fy"));
        assertEquals("0.00", rows.get("4000").get("zhsdsbb_kj_1#zhsdsbb_kj_jcfy"));
        // Salary 9000 with last month's 11000 and 5000 gives basic deduction 5000, cumulative
        // income 20000, cumulative deduction 10000, and taxable 20000 - 10000 - 100 - 500 - 50 =
        // 9350.
        assertEquals("5000.00", rows.get("9000").get("zhsdsbb_kj_1#zhsdsbb_kj_jcfy"));
        assertEquals("20000.00", rows.get("9000").get("zhsdsbb_kj_1#zhsdsbb_kj_ljsre"));
        assertEquals("10000.00", rows.get("9000").get("zhsdsbb_kj_1#zhsdsbb_kj_ljkcfy"));
        assertEquals("9350.00", rows.get("9000").get("zhsdsbb_kj_1#zhsdsbb_kj_ynssde"));
    }

    /**
     * Stores 102's special cases, then asks the reduction plugin for rows from one salary detail
     * with the given reduction amount, for the period starting on periodStart.
     */
    private static List<Map<String, Object>> reductions(String specialcase, String jmse, String periodStart) {
        DynamicObject li = Store.load("tiit_gather_personnel", 102L);
        li.set("specialcase", specialcase);
        Store.save(li);
        BussinessParamsVo vo = new BussinessParamsVo();
        vo.setStartDate(DateUtils.stringToDate(periodStart));
        return new GrsdsZhsdSbbJmDynamicRowPlugin(Map.of("r", Map.of("srjjcb_xm", "102", "incomeItemId", SALARY, "srjjcb_jmse", jmse)), Map.of())
                .query(vo);
    }

    @Test
    void reductionRowsFollowTheSpecialCaseRuleOfThePeriod() {
        // In 2025, special cases b,a,c give three rows in a fixed code order regardless of input
        // order, numbered 1 to 3, with the amount on the first only.
        List<Map<String, Object>> rows = reductions("b,a,c", "50", "2025-01-01");
        assertEquals(List.of(2492903391764690944L, 2492904066301049856L, 2492904657874074624L),
                rows.stream().map(r -> r.get("zhsdsbb_jm_1#zhsdsbb_jmxzdm")).toList());
        assertEquals(List.of("50", "0.00", "0.00"), rows.stream().map(r -> r.get("zhsdsbb_jm_1#zhsdsbb_jm_jmse")).toList());
        assertEquals(List.of("1", "2", "3"), rows.stream().map(r -> r.get("zhsdsbb_jm_1#zhsdsbb_gg_xh")).toList());
        // With no special case, a nonzero amount still gives a row with no code, and a zero amount
        // gives no rows.
        assertNull(reductions("", "30", "2025-02-01").get(0).get("zhsdsbb_jm_1#zhsdsbb_jmxzdm"));
        assertTrue(reductions("", "0", "2025-02-01").isEmpty());
        // Before 2025 another rule applies: c gives another code, b,a a single row, and d no code.
        List<Map<String, Object>> old = reductions("c", "0", "2024-12-01");
        assertEquals(789806544639276032L, old.get(0).get("zhsdsbb_jm_1#zhsdsbb_jmxzdm"));
        assertEquals(1, reductions("b,a", "10", "2024-12-01").size());
        assertNull(reductions("d", "10", "2024-12-01").get(0).get("zhsdsbb_jm_1#zhsdsbb_jmxzdm"));
    }

    private static String saveWith(View view, Map<String, String> cells) {
        view.declaration.changeCells(cells);
        return view.declaration.save().getMessage();
    }

    @Test
    void saveChecksRowsNamesItemsCodesDuplicatesAndReductions() {
        // With no drafts, save asks for data.
        assertEquals("请新增数据", declaration(1L, "2026-12-10").declaration.save().getMessage());
        drafts("2026-11-15");
        View view = declaration(1L, "2026-12-10");
        Map<String, String> data = view.declaration.data();
        String labour = row(data, "101", LABOUR);
        String li = row(data, "102", SALARY);
        String liRow = li.split("#")[1];
        // A name of "0" counts as missing, and the message names the row index.
        assertEquals("请填写个人所得税扣缴申报表第" + liRow + "行“姓名”列", saveWith(view, Map.of(li + "zhsdsbb_gg_xm", "0")));
        view.declaration.changeCells(Map.of(li + "zhsdsbb_gg_xm", "102"));
        // With datatype "2", the reported row number is 8 more than the row index.
        assertEquals("请填写个人所得税扣缴申报表第" + (Integer.parseInt(liRow) + 8) + "行“所得项目”列",
                saveWith(view, Map.of(li + "zhsdsbb_gg_sdxm", "0", "tpo_declare_main_tsc#datatype", "2")));
        view.declaration.changeCells(Map.of(li + "zhsdsbb_gg_sdxm", SALARY, "tpo_declare_main_tsc#datatype", "1"));
        // A reduction row needs its code.
        assertEquals("请填写减免事项附表第1行“减免性质代码和项目名称”列", saveWith(view, Map.of("zhsdsbb_jm_1#1#zhsdsbb_jmxzdm", "0")));
        view.declaration.changeCells(Map.of("zhsdsbb_jm_1#1#zhsdsbb_jmxzdm", "2492903391764690944"));
        // Changing the row's reduction from 100 to 50 is refused, naming the person and item.
        assertTrue(saveWith(view, Map.of(li + "zhsdsbb_kj_jmse", "50")).contains("“姓名：Li”的“所得项目：正常工资薪金”"));
        view.declaration.changeCells(Map.of(li + "zhsdsbb_kj_jmse", "100"));
        // Two rows with the same person and item are refused as duplicates.
        assertTrue(saveWith(view, Map.of(labour + "zhsdsbb_gg_sdxm", SALARY)).endsWith("行“姓名”列和“所得项目”列不能重复"));
        // None of the refused saves stored a bill.
        assertEquals(0, Store.loadAll("tiit_zhsd_sbb_list").stream().filter(r -> "iit_zhsd_sbb".equals(r.getString("templatetype"))).count());
    }

    /** An import of the org's November declaration: the main cells and one withholding row. */
    private static Map<String, String> sheet(String org, String xm, String sdxm, String jmse) {
        // Cells use the page's keys; a withholding row is added only when xm is given, with fee 10
        // and insurance 640, which import may zero.
        Map<String, String> cells = new HashMap<>(Map.of("tpo_declare_main_tsc#org", org, "tpo_declare_main_tsc#skssqq", "2026-11-01",
                "tpo_declare_main_tsc#skssqz", "2026-11-30", "tpo_declare_main_tsc#declaredate", "2026-12-10"));
        if (xm != null) {
            cells.putAll(Map.of("zhsdsbb_kj_1#1#zhsdsbb_gg_xm", xm, "zhsdsbb_kj_1#1#zhsdsbb_gg_sdxm", sdxm, "zhsdsbb_kj_1#1#zhsdsbb_gg_xh", "1",
                    "zhsdsbb_kj_1#1#zhsdsbb_kj_sr", "8000", "zhsdsbb_kj_1#1#zhsdsbb_kj_jmse", jmse, "zhsdsbb_kj_1#1#zhsdsbb_kj_jbylbxf", "640",
                    "zhsdsbb_kj_1#1#zhsdsbb_kj_fy", "10"));
        }
        return cells;
    }

    private static String importSheet(Map<String, String> cells) {
        Map<String, String> excel = new HashMap<>(cells);
        // The sheet marks its header at row 5 and its total at row 15; the import is expected to
        // find 6 rows.
        excel.put("个人所得税扣缴申报表#5#1", "序号");
        excel.put("个人所得税扣缴申报表#15#1", "合计");
        View view = declaration(1L, "2026-12-10");
        // importData updates the cells map it is given, so callers read zeroed and summed values
        // from it.
        String message = view.declaration.importData("个人所得税扣缴申报表", excel, cells).getMessage();
        assertEquals(6, view.declaration.importedRows.get(0).getRowSize());
        return message;
    }

    @Test
    void importChecksThenZeroesColumnsAndSums() {
        drafts("2026-11-15");
        Map<String, String> cells = sheet("1", "102", SALARY, "100");
        // A null message means accepted; for salary, fee fy becomes 0 while insurance stays and
        // sums into the count row.
        assertNull(importSheet(cells));
        assertEquals("0", cells.get("zhsdsbb_kj_1#1#zhsdsbb_kj_fy"));
        assertEquals("640", cells.get("zhsdsbb_kj_1#1#zhsdsbb_kj_jbylbxf"));
        assertEquals("640", cells.get("zhsdsbb_kj_count#zhsdsbb_kj_jbylbxf"));
        Map<String, String> labour = sheet("1", "102", LABOUR, "0");
        // For labour, insurance becomes 0 and fee 10 is kept and totalled.
        importSheet(labour);
        assertEquals("0", labour.get("zhsdsbb_kj_1#1#zhsdsbb_kj_jbylbxf"));
        assertEquals("10", labour.get("zhsdsbb_kj_count#zhsdsbb_kj_fy"));
    }

    @Test
    void importRefusals() {
        drafts("2026-11-15");
        Map<String, String> noDate = sheet("1", null, null, null);
        noDate.remove("tpo_declare_main_tsc#declaredate");
        // Each refusal returns a message and stores nothing: missing declare date, duplicate
        // person-item rows even with blank names, a 101 salary row, org 2 without personal income
        // tax, and reduction 60 against the draft's 100.
        assertEquals("请填写申报日期。", importSheet(noDate));
        Map<String, String> twice = sheet("1", "102", SALARY, "100");
        twice.putAll(Map.of("zhsdsbb_kj_1#2#zhsdsbb_gg_xm", "102", "zhsdsbb_kj_1#2#zhsdsbb_gg_sdxm", SALARY));
        assertEquals("“姓名：Li”的“所得项目：正常工资薪金”数据重复。", importSheet(twice));
        twice.putAll(Map.of("zhsdsbb_kj_1#1#zhsdsbb_gg_xm", "", "zhsdsbb_kj_1#2#zhsdsbb_gg_xm", ""));
        assertEquals("“姓名：”的“所得项目：正常工资薪金”数据重复。", importSheet(twice));
        assertTrue(importSheet(sheet("1", "101", SALARY, "0")).startsWith("请填写当前组织中"));
        assertEquals("未启用个人所得税，无法导入申报表。", importSheet(sheet("2", null, null, null)));
        assertTrue(importSheet(sheet("1", "102", SALARY, "60")).contains("“减免税额”不一致"));
        assertEquals(0, Store.loadAll("tiit_zhsd_sbb_list").stream().filter(r -> "iit_zhsd_sbb".equals(r.getString("templatetype"))).count());
    }

    private static long savedBill() {
        drafts("2026-11-15");
        View view = declaration(1L, "2026-12-10");
        view.declaration.save();
        return view.declaration.response.getId();
    }

    @Test
    void listTrialCalculationFeedbackAndMessageLink() {
        long sbbId = savedBill();
        View list = View.openList("tiit_zhsd_sbb_list", null);
        list.select(sbbId);
        // ybss starts the trial, sends templatetype and sets sszt "1"; a second ybss is refused
        // while it runs.
        list.operate("ybss");
        assertTrue(list.notifications.get(0).startsWith("success: “申报表编号：TIIT_ZHSD_SBB_LIST-202611-"));
        assertTrue(Calls.LOG.stream().anyMatch(c -> c.startsWith("service taxc/tsate/PersonalYbssMservice.ybss") && c.contains("templatetype=iit_zhsd_sbb")));
        assertEquals("1", Store.load("tiit_zhsd_sbb_list", sbbId).getString("sszt"));
        list.operate("ybss");
        assertTrue(list.notifications.get(1).contains("正在进行税局试算中"));
        // ybssfk asks first: Cancel schedules no job, and Yes schedules the feedback task.
        list.operate("ybssfk");
        list.answerConfirm(MessageBoxResult.Cancel);
        assertTrue(Calls.LOG.stream().noneMatch(c -> c.startsWith("job ")));
        list.operate("ybssfk");
        list.answerConfirm(MessageBoxResult.Yes);
        assertTrue(Calls.LOG.stream().anyMatch(c -> c.startsWith("job DS") && c.contains("YbssFkTask")));
        assertEquals("success: 数据覆盖中，请稍后刷新界面查看覆盖结果。", list.notifications.get(2));
        // Each of the two feedback runs refreshed the list once.
        assertEquals(2, ((BillList) list.getControl("billlistap")).getRefreshCount());
        // packageRow names sszt while the trial is at status "1", and nothing once it is "3".
        assertEquals(List.of("sszt"), list.packageRow(sbbId));
        // With no declare records, the sszt link only shows a tip; with two YBSSFK records, it
        // opens the message form on the latest by createtime.
        assertTrue(list.clickLink("sszt", sbbId));
        assertEquals("tip: 暂无任务提示信息。", list.notifications.get(3));
        DynamicObject bill = Store.load("tiit_zhsd_sbb_list", sbbId);
        bill.set("sszt", "3");
        Store.save(bill);
        assertTrue(list.packageRow(sbbId).isEmpty());
        for (String created : List.of("2026-12-11", "2026-12-12")) {
            DynamicObject record = new DynamicObject(Store.type("tsate_declare_record"));
            record.set("sbbid", String.valueOf(sbbId));
            record.set("executestatus", "3");
            record.set("executetype", "YBSSFK");
            record.set("createtime", created);
            Store.save(record);
        }
        list.clickLink("sszt", sbbId);
        BillShowParameter shown = (BillShowParameter) list.shown.get(0);
        assertEquals("tsate_msg_yjbs", shown.getFormId());
        assertEquals("2026-12-12", Store.load("tsate_declare_record", shown.getPkId()).getString("createtime"));
    }

    @Test
    void importClearsTheTrialStatusAndTheTrialSendsTheTaxpayerNumber() {
        long sbbId = savedBill();
        View list = View.openList("tiit_zhsd_sbb_list", null);
        list.select(sbbId);
        list.operate("ybss");
        // Importing a valid sheet resets the trial status, so ybss can run again, and this time it
        // sends the taxpayer number.
        assertNull(importSheet(sheet("1", "102", SALARY, "100")));
        list.operate("ybss");
        assertTrue(list.notifications.get(1).startsWith("success: "));
        assertTrue(Calls.LOG.get(Calls.LOG.size() - 1).contains("nsrsbh=91110000TAXNO0001"));
    }

    @Test
    void reportNumberLinkOpensTheStoredReport() {
        long sbbId = savedBill();
        // The draft the bill is linked to; its report-number link opens that stored bill, not a
        // new one.
        Object draftId = Store.loadAll("tiit_zhsd_srjjcb_list").stream().filter(r -> r.getLong("sbbid") == sbbId).findFirst().orElseThrow().getPkValue();
        View list = View.openList("tiit_zhsd_srjjcb_list", null);
        list.clickLink("sbbid.billno", draftId);
        View page = list.openShown();
        assertEquals(Store.load("tiit_zhsd_sbb_list", sbbId).getString("billno"), page.getModel().getValue("number"));
        assertEquals(sbbId, page.declaration.response.getId());
    }

    @Test
    void listRefusesOtherThanOneDraftRow() {
        long sbbId = savedBill();
        View list = View.openList("tiit_zhsd_sbb_list", null);
        // With nothing selected, ybss asks for one row; a bill not in status 暂存 (here C) is
        // refused before any confirm.
        list.operate("ybss");
        assertEquals("tip: 请选择一条数据。", list.notifications.get(0));
        DynamicObject bill = Store.load("tiit_zhsd_sbb_list", sbbId);
        bill.set("billstatus", "C");
        Store.save(bill);
        list.select(sbbId);
        list.operate("ybssfk");
        assertTrue(list.notifications.get(1).startsWith("error: 仅支持“单据状态”为“暂存”"));
        assertTrue(list.confirms.isEmpty());
    }
}

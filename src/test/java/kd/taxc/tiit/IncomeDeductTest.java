/*
 * Exercises the income-and-deduction draft through page-level calls. The edit page prefills rows
 * per period, org and income item, totals and saves them, and asks before discarding edits. The
 * draft list opens the generate dialog that leads on to the withholding page. Each test reloads
 * the seed first, and draft helps other test classes open a draft the same way. Row cells are
 * keyed group_1#row#field and totals group_count#field, and data() returns the declaration's live
 * cell map.
 */
package kd.taxc.tiit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import harness.Calls;
import harness.Declaration;
import harness.Store;
import harness.View;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.tiit.business.dynamicrow.GrsdsZhsdSrjjcbDynamicRowCalculateService;
import kd.taxc.tiit.business.dynamicrow.GrsdsZhsdSrjjcbGzxjDynamicRowPlugin;

/** Income-and-deduction jobs S1-S6 through the stand-in host. */
class IncomeDeductTest {
    /**
     * Ids of the two income items set as itemofincome; the labour item's rows go into the
     * srjjcb_lwbcsd group and the salary item's into srjjcb_gzxjsd.
     */
    static final long SALARY = 2152190005123113984L;
    static final long LABOUR = 2152190005123113986L;

    @BeforeEach
    void seed() {
        Seed.load();
    }

    /** Opens the draft edit page and chooses org, income item and period start as a user does. */
    static View draft(long org, long item, String periodDay) {
        View view = View.open("tiit_zhsd_srjjcb_edit", null);
        view.set("org", org);
        view.set("itemofincome", item);
        view.set("skssqq", DateUtils.stringToDate(periodDay));
        return view;
    }

    @Test
    void choosingPeriodOrgAndItemLoadsANewNumberedDraft() {
        View view = draft(1L, SALARY, "2026-11-15");
        // A start of 15 November snaps to 1 November and the end to 30 November, so the period is
        // one calendar month.
        assertEquals("2026-11-01", DateUtils.format((java.util.Date) view.getModel().getValue("skssqq")));
        assertEquals("2026-11-30", DateUtils.format((java.util.Date) view.getModel().getValue("skssqz")));
        // The number is built from the list form id and the yyyyMM of the period, here 202611.
        assertTrue(((String) view.getModel().getValue("number")).startsWith("TIIT_ZHSD_SRJJCB_LIST-202611-"));
        Map<String, String> data = view.declaration.data();
        // Rows prefill from the seed's income records: person 101 has 10000 and person 102 the
        // rest of the 18000 total, 8000; there is no third row.
        assertEquals("101", data.get("srjjcb_gzxjsd_1#1#srjjcb_xm"));
        assertEquals("10000", data.get("srjjcb_gzxjsd_1#1#srjjcb_bqsr"));
        assertEquals("102", data.get("srjjcb_gzxjsd_1#2#srjjcb_xm"));
        assertNull(data.get("srjjcb_gzxjsd_1#3#srjjcb_xm"));
        assertEquals("18000", data.get("srjjcb_gzxjsd_count#srjjcb_bqsr"));
        assertEquals("1800", data.get("srjjcb_gzxjsd_count#srjjcb_zfgjj"));
        // Only the chosen item's group is filled, so the labour total stays absent.
        assertNull(data.get("srjjcb_lwbcsd_count#srjjcb_sr"));
    }

    @Test
    void anOrgWithoutPersonalIncomeTaxLoadsNothing() {
        View view = draft(2L, SALARY, "2026-11-15");
        // With org 2 no declaration is created and the page reports an error instead.
        assertNull(view.declaration);
        assertTrue(view.notifications.get(0).startsWith("error: "));
    }

    @Test
    void savingWritesTotalsOntoTheDraftAndAReloadKeepsItsNumber() {
        View view = draft(1L, SALARY, "2026-11-15");
        // Code "0" marks a successful save, which writes the totals onto the draft record.
        assertEquals("0", view.declaration.save().getCode());
        DynamicObject saved = Store.load(Declaration.MAIN, view.declaration.response.getId());
        assertEquals(new BigDecimal("18000"), saved.get("yssr"));
        assertEquals(new BigDecimal("500"), saved.get("bqmssrhj"));
        assertEquals(view.getModel().getValue("number"), saved.getString("billno"));
        // Opening the same org, item and month again, even on another day, finds the saved draft:
        // same number, same totals, and the page in edit status rather than a new draft.
        View again = draft(1L, SALARY, "2026-11-03");
        assertEquals(saved.getString("billno"), again.getModel().getValue("number"));
        assertEquals("18000", again.declaration.data().get("srjjcb_gzxjsd_count#srjjcb_bqsr"));
        assertEquals("edit", again.getModel().getValue("operationStatus"));
    }

    @Test
    void changingAFieldAfterEditsAsksFirstAndCancelPutsTheOldValueBack() {
        View view = draft(1L, SALARY, "2026-11-15");
        view.set("skssqq", DateUtils.stringToDate("2026-10-15"));
        // A field change before any cell edit goes through without a confirm.
        assertTrue(view.confirms.isEmpty());
        view.declaration.changeCells(Map.of("srjjcb_gzxjsd_1#1#srjjcb_bqsr", "12000"));
        view.set("org", 3L);
        // After a cell edit, changing org asks first, and Cancel puts org 1 back.
        assertEquals("切换税务组织将清空明细中的数据，确认切换吗？", view.confirms.get(0)[0]);
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals(1L, ((DynamicObject) view.getModel().getValue("org")).getLong("id"));
        view.declaration.changeCells(Map.of("srjjcb_gzxjsd_1#1#srjjcb_bqsr", "11000"));
        view.set("skssqq", DateUtils.stringToDate("2026-11-02"));
        // Yes reloads the November prefill, so the edited 11000 goes back to 10000.
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals("10000", view.declaration.data().get("srjjcb_gzxjsd_1#1#srjjcb_bqsr"));
    }

    @Test
    void rowsOnlyForEntriesOfPersonnelOfTheOrg() {
        // Record 103 is of another org; even with another card number it gets no row, and only two
        // name cells exist.
        DynamicObject wang = Store.load("tiit_gather_personnel", 103L);
        wang.set("cardno", "110101199202022345");
        Store.save(wang);
        Map<String, String> data = draft(1L, SALARY, "2026-11-15").declaration.data();
        assertEquals("102", data.get("srjjcb_gzxjsd_1#2#srjjcb_xm"));
        assertFalse(data.containsValue("103"));
        assertEquals(2, data.keySet().stream().filter(k -> k.endsWith("#srjjcb_xm")).count());
        // The row plugin can also be queried directly with org, period and item; its list index 1
        // is the second row, person 102.
        BussinessParamsVo vo = new BussinessParamsVo();
        vo.setOrgId("1");
        vo.setStartDate(DateUtils.stringToDate("2026-11-01"));
        vo.setEndDate(DateUtils.stringToDate("2026-11-30"));
        vo.getExtendParams().put("itemofincome", String.valueOf(SALARY));
        assertEquals(102L, new GrsdsZhsdSrjjcbGzxjDynamicRowPlugin().query(vo).get(1).get("srjjcb_gzxjsd_1#2#srjjcb_xm"));
    }

    @Test
    void totalsSumTheItemsOwnGroupWithBlankCellsAsZero() {
        Declaration declaration = draft(1L, SALARY, "2026-11-15").declaration;
        // A cell of the labour group leaves the salary total alone.
        declaration.changeCells(Map.of("srjjcb_lwbcsd_1#1#srjjcb_sr", "500"));
        assertEquals("18000", declaration.data().get("srjjcb_gzxjsd_count#srjjcb_bqsr"));
        // A blank cell counts as zero: clearing row 1's 10000 leaves 18000 - 10000 = 8000.
        declaration.changeCells(Map.of("srjjcb_gzxjsd_1#1#srjjcb_bqsr", ""));
        assertEquals("8000", declaration.data().get("srjjcb_gzxjsd_count#srjjcb_bqsr"));
    }

    @Test
    void labourRowsGetTheIncomeItemAndTheirOwnTotals() {
        // For the labour item only the labour group fills: one row of 3000, with sdxm set to the
        // item id.
        View view = draft(1L, LABOUR, "2026-11-15");
        Map<String, String> data = view.declaration.data();
        assertEquals(String.valueOf(LABOUR), data.get("srjjcb_lwbcsd_1#1#srjjcb_sdxm"));
        assertEquals("3000", data.get("srjjcb_lwbcsd_1#1#srjjcb_sr"));
        assertEquals("3000", data.get("srjjcb_lwbcsd_count#srjjcb_sr"));
        assertNull(data.get("srjjcb_gzxjsd_1#1#srjjcb_xm"));
        // Adding two rows after row 1 gives rows 2 and 3 the income item; the map read before the
        // add already shows them, since data() gives the live cell map.
        view.declaration.addRows("srjjcb_lwbcsd_1#1", 2);
        assertEquals(String.valueOf(LABOUR), data.get("srjjcb_lwbcsd_1#3#srjjcb_sdxm"));
        assertEquals(String.valueOf(LABOUR), data.get("srjjcb_lwbcsd_1#2#srjjcb_sdxm"));
        // 3000 + 500 = 3500 in the total, which save then writes to the draft's yssr.
        view.declaration.changeCells(Map.of("srjjcb_lwbcsd_1#2#srjjcb_sr", "500"));
        assertEquals("3500", data.get("srjjcb_lwbcsd_count#srjjcb_sr"));
        view.declaration.save();
        assertEquals(new BigDecimal("3500"), Store.load(Declaration.MAIN, view.declaration.response.getId()).get("yssr"));
    }

    @Test
    void addedRowsOfOtherGroupsGetNoIncomeItem() {
        View view = draft(1L, SALARY, "2026-11-15");
        // Added salary rows get no sdxm, unlike added labour rows.
        view.declaration.addRows("srjjcb_gzxjsd_1#1", 1);
        assertNull(view.declaration.data().get("srjjcb_gzxjsd_1#3#srjjcb_sdxm"));
    }

    @Test
    void nameCellFillsItsRowOfTheDraftsOwnGroupFromTheIncomeSheet() {
        Declaration salary = draft(1L, SALARY, "2026-11-15").declaration;
        // Setting a name cell copies that person's income figures into the row: row 2 takes person
        // 101's 10000 and 800, so the total becomes 10000 + 10000 = 20000.
        salary.changeCells(Map.of("srjjcb_gzxjsd_1#2#srjjcb_xm", "101"));
        assertEquals("10000", salary.data().get("srjjcb_gzxjsd_1#2#srjjcb_bqsr"));
        assertEquals("800", salary.data().get("srjjcb_gzxjsd_1#2#srjjcb_jbylbxf"));
        assertEquals("20000", salary.data().get("srjjcb_gzxjsd_count#srjjcb_bqsr"));
        // An unknown name id 999 gives no changed cells.
        assertTrue(new GrsdsZhsdSrjjcbDynamicRowCalculateService().dynamicRowCalculate(Map.of("srjjcb_gzxjsd_1#1#srjjcb_xm", "999"),
                salary.request, salary.response, new HashMap<>(), new HashMap<>()).getChangeCells().isEmpty());
        Declaration labour = draft(1L, LABOUR, "2026-11-15").declaration;
        // Income record 202's first detail entry feeds the labour row: yssr to srjjcb_sr,
        // taxdeferral to srjjcb_syylbx, allowdeduct to srjjcb_yxkcdfy.
        DynamicObject income = Store.load("tdm_user_income", 202L);
        DynamicObject entry = income.getDynamicObjectCollection("detailentry").get(0);
        entry.set("yssr", "3500");
        entry.set("taxdeferral", "50");
        entry.set("allowdeduct", "600");
        Store.save(income);
        labour.changeCells(Map.of("srjjcb_lwbcsd_1#1#srjjcb_xm", "101"));
        assertEquals("3500", labour.data().get("srjjcb_lwbcsd_1#1#srjjcb_sr"));
        assertEquals("50", labour.data().get("srjjcb_lwbcsd_1#1#srjjcb_syylbx"));
        assertEquals("600", labour.data().get("srjjcb_lwbcsd_1#1#srjjcb_yxkcdfy"));
        assertEquals("3500", labour.data().get("srjjcb_lwbcsd_count#srjjcb_sr"));
    }

    /** Saves the November salary draft of org 1; gives its id. */
    static long savedNovemberDraft() {
        View view = draft(1L, SALARY, "2026-11-15");
        view.declaration.save();
        return view.declaration.response.getId();
    }

    @Test
    void draftListOpensTheDialogAndItsReturnOpensTheWithholdingPage() {
        View list = View.openList("tiit_zhsd_srjjcb_list", Map.of("billFormId", "tiit_zhsd_srjjcb_list"));
        // With one org in the search filter, createsbb passes it as selectOrg and logs the open.
        list.searchFilter(List.of(1L));
        list.operate("createsbb");
        assertEquals("tiit_generate_sbb", list.shown.get(0).getFormId());
        assertEquals("1", list.shown.get(0).getCustomParams().get("selectOrg"));
        assertTrue(Calls.LOG.contains("log tiit/tiit_zhsd_srjjcb_list 生成申报表: 生成申报表页面打开成功。"));
        // The dialog's first open stops without opening; continueOpening(true) on a newly created
        // one carries it through.
        assertFalse(list.openShown().isOpened());
        View dialog = list.createShown().continueOpening(true);
        // The November draft must exist before btnok, or the dialog refuses for lack of data, as
        // generateDialogDefaultsRowsAndReturn shows.
        savedNovemberDraft();
        dialog.set("declaredate", DateUtils.stringToDate("2026-12-10"));
        dialog.click("btnok");
        assertTrue(dialog.closed);
        assertEquals("tiit_zhsd_sbb_edit", list.shown.get(1).getFormId());
        // Returning opens the withholding page with org 1, tax authority 50 and the chosen declare
        // date; the page then covers November, the month before.
        assertEquals(Map.of("orgid", "1", "taxauthority", "50", "declaremonth", "2026-12-10"), list.shown.get(1).getCustomParams());
        View page = list.openShown();
        assertEquals("2026-11-01", DateUtils.format((java.util.Date) page.getModel().getValue("skssqq")));
        assertEquals("1", page.declaration.data().get("tpo_declare_main_tsc#org"));
        // With two orgs in the filter, selectOrg is empty.
        list.searchFilter(List.of(1L, 2L));
        list.operate("createsbb");
        assertEquals("", list.shown.get(2).getCustomParams().get("selectOrg"));
        // Closing with no return value opens nothing more.
        list.closeShown(null);
        assertEquals(3, list.shown.size());
    }

    @Test
    void reportNumberLinkAndIncomeItemFilters() {
        long draftId = savedNovemberDraft();
        View list = View.openList("tiit_zhsd_srjjcb_list", null);
        // Clicking a draft's report number opens the withholding page for that draft's org and
        // period.
        list.clickLink("sbbid.billno", draftId);
        assertEquals("tiit_zhsd_sbb_edit", list.shown.get(0).getFormId());
        assertEquals("1", list.shown.get(0).getCustomParams().get("orgid"));
        assertEquals("2026-11-30", list.shown.get(0).getCustomParams().get("skssqz"));
        // An unknown id still counts as handled, but only shows a tip that the data no longer
        // exists.
        assertTrue(list.clickLink("sbbid_billno", 424242L));
        assertEquals("tip: 数据已不存在，请刷新后操作。", list.notifications.get(0));
        // The income item column filter and its F7 filter both match on the same value.
        for (List<QFilter> filters : List.of(list.columnFilter("itemofincome.name"), list.filterF7("itemofincome.id"))) {
            assertEquals("IIT-tax-001", filters.get(0).getValue());
        }
        // Other columns get no extra filter.
        assertTrue(list.columnFilter("billno").isEmpty());
    }

    @Test
    void generateDialogDefaultsRowsAndReturn() {
        savedNovemberDraft();
        // Org 3 is not among the usable orgs, so the dialog falls back to org 1 with its tax
        // office 50.
        View dialog = View.create("tiit_generate_sbb", Map.of("selectOrg", "3")).continueOpening(true);
        assertEquals(1L, dialog.getModel().getDataEntity().getLong("org_id"));
        assertEquals(50L, dialog.getModel().getDataEntity().getLong("taxoffice_id"));
        // A December declare date lists November's one saved draft with its 18000.
        dialog.set("declaredate", DateUtils.stringToDate("2026-12-31"));
        assertEquals(1, dialog.getModel().getEntryRowCount("entryentity"));
        DynamicObject row = dialog.getModel().getDataEntity().getDynamicObjectCollection("entryentity").get(0);
        assertEquals(new BigDecimal("18000"), row.get("yssr"));
        // In January there is no December draft, so btnok refuses and the dialog stays open.
        dialog.set("declaredate", DateUtils.stringToDate("2027-01-05"));
        dialog.click("btnok");
        assertEquals("tip: 收入及减除表中可供申报的数据为空，无法生成申报表。", dialog.notifications.get(0));
        assertFalse(dialog.closed);
        // Org 2 has personal income tax not enabled; choosing it shows a message and clears the
        // field.
        dialog.set("org", 2L);
        assertTrue(dialog.notifications.get(1).contains("未启用个人所得税"));
        assertNull(dialog.getModel().getValue("org"));
        // Opened directly rather than through create, the dialog cancels with a message.
        assertNotEquals(null, View.open("tiit_generate_sbb", null).cancelMessage);
    }

    @Test
    void generateDialogFallsBackToTheFirstUsableOrg() {
        // Moving the seed's @org values from 1 to 3 still leaves the dialog on org 1; with no
        // taxpayer orgs left, it reports that no tax org is usable.
        String seed = Seed.text().replace("\"@org\": 1", "\"@org\": 3");
        Store.seed(seed);
        View dialog = View.create("tiit_generate_sbb", Map.of("selectOrg", "3")).continueOpening(true);
        assertEquals(1L, dialog.getModel().getDataEntity().getLong("org_id"));
        Store.seed(seed.replace("\"istaxpayer\": true", "\"istaxpayer\": false"));
        View none = View.create("tiit_generate_sbb", Map.of()).continueOpening(true);
        assertTrue(none.notifications.get(0).contains("当前没有可用的税务组织"));
    }
}

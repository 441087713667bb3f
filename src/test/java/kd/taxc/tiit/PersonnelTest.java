/*
 * Tests the personnel form, its save checks and the list operations on seeded records 101 to 103.
 * The list operations are confirm (qrbs), cancel (qxbs), direct submission (zlbs), status sync
 * (tbsjzt), normal and abnormal, and data sync from user base info. person and save build an
 * unsaved record from name/value pairs and run the save operation, giving its messages; an empty
 * list means it saved. State fields are text codes, read back from the store after each step.
 */
package kd.taxc.tiit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import harness.Calls;
import harness.Operations;
import harness.Store;
import harness.View;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.tiit.opplugin.personnel.CardNoCheckRegexEnum;

/** Personnel jobs P1-P7 through the stand-in host. */
class PersonnelTest {
    private static final String PERSONNEL = "tiit_gather_personnel";

    @BeforeEach
    void seed() {
        Seed.load();
    }

    /**
     * Arguments alternate field name and value; an odd count throws at the last name.
     */
    private static DynamicObject person(String... fieldsAndValues) {
        DynamicObject person = new DynamicObject(Store.type(PERSONNEL));
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            person.set(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return person;
    }

    private static List<String> save(String... fieldsAndValues) {
        return Operations.run(PERSONNEL, "save", person(fieldsAndValues)).allMessages();
    }

    @Test
    void editFormFillsCardTypeCountryAndSex() {
        View view = View.open(PERSONNEL, null);
        // Card type picks the other card type: 5 gives 3 with no country, 9 gives 7, and 6 gives 4
        // plus country 005 and outer; type 1 gives inner.
        view.set("cardtype", "5");
        assertEquals("3", view.getModel().getValue("othercardtype"));
        assertNull(view.getModel().getValue("country"));
        view.set("cardtype", "9");
        assertEquals("7", view.getModel().getValue("othercardtype"));
        view.set("cardtype", "6");
        assertEquals("4", view.getModel().getValue("othercardtype"));
        assertEquals("005", ((DynamicObject) view.getModel().getValue("country")).getString("number"));
        assertEquals("outer", view.getModel().getValue("innerouter"));
        view.set("cardtype", "1");
        assertEquals("inner", view.getModel().getValue("innerouter"));
        // The two numbers differ only in the 17th digit: odd 1 gives sex "1", even 2 gives "0".
        view.set("cardno", "110101199001011214");
        assertEquals("1", view.getModel().getValue("sex"));
        view.set("cardno", "110101199001011224");
        assertEquals("0", view.getModel().getValue("sex"));
        // Picking a country directly also sets outer.
        view.set("country", 1000100L);
        assertEquals("outer", view.getModel().getValue("innerouter"));
    }

    @Test
    void newPersonEnteredOnTheFormSavesReadyForSubmission() {
        View view = View.open(PERSONNEL, null);
        // A new record has no visibility setting for the save bar, unlike the disabled record
        // below.
        assertNull(view.visible.get("bar_save"));
        view.set("name", "Zhao");
        view.set("cardtype", "1");
        view.set("cardno", "110101199001011299");
        assertTrue(view.operate("save").success);
        Object id = view.getModel().getDataEntity().getPkValue();
        // A fresh save leaves submissionstate "0", so the record can be submitted.
        assertEquals("0", Store.load(PERSONNEL, id).getString("submissionstate"));
        View list = View.openList(PERSONNEL, null);
        list.select(id);
        // Submission of this record is rejected, and the failure reaches the list as an error
        // notification.
        list.operate("zlbs");
        assertEquals(List.of("error: 报送失败，rejected record Zhao。\n"), list.notifications);
    }

    @Test
    void editFormTogglesSpecialCaseFields() {
        View view = View.open(PERSONNEL, null);
        // Special case a enables disabilitytype and requires disablilitycardno; b clears and
        // disables the type and requires lieshuzhenghao.
        view.set("specialcase", "a");
        assertEquals(true, view.enabled.get("disablilitytype"));
        assertTrue(((FieldEdit) view.getControl("disablilitycardno")).isMustInput());
        assertFalse(((FieldEdit) view.getControl("lieshuzhenghao")).isMustInput());
        view.set("disablilitytype", "1");
        view.set("specialcase", "b");
        assertNull(view.getModel().getValue("disablilitytype"));
        assertEquals(false, view.enabled.get("disablilitytype"));
        assertTrue(((FieldEdit) view.getControl("lieshuzhenghao")).isMustInput());
        DynamicObject zhang = Store.load(PERSONNEL, 101L);
        // A record with enable "0" opens with the save bar hidden and the fs_baseinfo fieldset
        // disabled.
        zhang.set("enable", "0");
        Store.save(zhang);
        View disabled = View.openRecord(PERSONNEL, 101L);
        assertEquals(false, disabled.visible.get("bar_save"));
        assertEquals(false, disabled.enabled.get("fs_baseinfo"));
    }

    @Test
    void nationalityPickerLimitedForHongKongAndMacauCards() {
        View view = View.open(PERSONNEL, null);
        // The country picker is unfiltered until card type 3, which limits it to numbers 003 and
        // 004.
        assertTrue(view.openF7("country").isEmpty());
        view.set("cardtype", "3");
        List<QFilter> filters = view.openF7("country");
        assertEquals(1, filters.size());
        assertEquals(List.of("003", "004"), filters.get(0).getValue());
    }

    @Test
    void saveValidRecordAndRefuseOrgsAndLicence() {
        Operations.Result ok = Operations.run(PERSONNEL, "save", person("name", "Zhao", "cardtype", "1", "cardno", "110101199001011299"));
        assertTrue(ok.success);
        assertEquals("Zhao", Store.load(PERSONNEL, ok.done.get(0).getPkValue()).getString("name"));
        // Org 3 is refused as unsuitable and org 1 by the licence check, so a record saves here
        // only without an org.
        assertTrue(save("cardtype", "1", "cardno", "110101199001011299", "org", "3").get(0).contains("不符合要求"));
        Operations.Result licence = Operations.run(PERSONNEL, "save", person("cardtype", "1", "cardno", "110101199001011299", "org", "1"));
        assertFalse(licence.success);
        assertTrue(licence.allMessages().get(0).contains("许可尚未激活"));
    }

    @Test
    void saveChecksOtherCardBirthplaceAndPairing() {
        // Card type 6 without the other card fields gives three messages, in this order.
        assertEquals(List.of("请填写“其他证件类型”。", "请填写“其他证件号码”。", "请填写“出生国家（地区）”。"),
                save("cardtype", "6", "cardno", "830000199001011234"));
        // Each of these pairs a card type with another card type, birthplace or country that does
        // not fit it, and is refused with the matching card or nationality message; type 3 with
        // country 1000004 saves.
        assertTrue(save("cardtype", "6", "cardno", "830000199001011234", "othercardtype", "3", "othercardno", "12345678",
                "birthplace", "1000005").get(0).contains("台湾居民来往大陆通行证"));
        assertTrue(save("cardtype", "5", "cardno", "810000199001011234", "othercardtype", "4", "othercardno", "12345678",
                "birthplace", "1000003", "country", "1000003").get(0).contains("港澳居民来往内地通行证"));
        assertTrue(save("cardtype", "8", "cardno", "ABC", "othercardtype", "3", "othercardno", "X", "birthplace", "1000100")
                .get(0).contains("外国护照"));
        assertTrue(save("cardtype", "3", "cardno", "H12345678", "birthplace", "1000003", "country", "1000001").get(0).contains("国籍"));
        assertTrue(save("cardtype", "3", "cardno", "H12345678", "birthplace", "1000003", "country", "1000004").isEmpty());
    }

    @Test
    void saveChecksSpecialCaseNumbersAndDates() {
        String[] base = {"cardtype", "1", "cardno", "110101199001011299"};
        // Special cases a and b each require their own fields; employtype 1 requires an employ
        // date, and a termination date equal to it is refused while a later one is accepted.
        assertEquals(List.of("请填写“残疾证件类型”。", "请填写“残疾证号”。", "请填写“烈属证号”。"), save(concat(base, "specialcase", "a,b")));
        assertEquals(List.of("请填写“烈属证号”。"), save(concat(base, "specialcase", "b")));
        assertTrue(save(concat(base, "specialcase", "b", "lieshuzhenghao", "L1")).isEmpty());
        assertEquals(List.of("请填写“任职受雇从业日期”。"), save(concat(base, "employtype", "1")));
        assertTrue(save(concat(base, "employtype", "1", "employdate", "2026-01-01", "terminationdate", "2026-01-01"))
                .get(0).contains("离职日期"));
        assertTrue(save(concat(base, "employtype", "1", "employdate", "2026-01-01", "terminationdate", "2026-02-01")).isEmpty());
    }

    @Test
    void saveChecksCardNumberFormats() {
        // A 10-digit number fails type 1's format; other card numbers are checked by their own
        // pattern too.
        assertEquals(List.of(CardNoCheckRegexEnum.cardtype_1.getShowMsg().loadKDString()), save("cardtype", "1", "cardno", "1101011990"));
        assertTrue(save("cardtype", "2", "cardno", "E12345678", "birthplace", "1000001").isEmpty());
        assertEquals(List.of(CardNoCheckRegexEnum.othercardtype_3.getShowMsg().loadKDString()), save("cardtype", "5", "cardno",
                "810000199001011234", "othercardtype", "3", "othercardno", "H12", "birthplace", "1000003", "country", "1000003"));
    }

    private static String[] concat(String[] a, String... b) {
        // Copies a at the front, then appends b.
        String[] result = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    @Test
    void normalAbnormalConfirmAndCancelFromTheList() {
        View list = View.openList(PERSONNEL, null);
        list.select(101L);
        // abnormal sets personstate "0" and normal "1"; qrbs sets both submission and id states to
        // "2", and qxbs resets idvalidstate to "0"; each of the four operations refreshes the list
        // once.
        list.operate("abnormal");
        assertEquals("0", Store.load(PERSONNEL, 101L).getString("personstate"));
        list.operate("normal");
        assertEquals("1", Store.load(PERSONNEL, 101L).getString("personstate"));
        list.operate("qrbs");
        assertEquals("2", Store.load(PERSONNEL, 101L).getString("submissionstate"));
        assertEquals("2", Store.load(PERSONNEL, 101L).getString("idvalidstate"));
        list.operate("qxbs");
        assertEquals("0", Store.load(PERSONNEL, 101L).getString("idvalidstate"));
        assertEquals(4, ((BillList) list.getControl("billlistap")).getRefreshCount());
    }

    @Test
    void confirmAndCancelRefuseRowsAlreadyInThatState() {
        View list = View.openList(PERSONNEL, null);
        list.select(101L, 102L);
        // 102 is already confirmed, so only 101 is done, and the notification is an error that
        // also reports the success.
        assertEquals(1, list.operate("qrbs").done.size());
        assertTrue(list.notifications.get(0).startsWith("error: ") && list.notifications.get(0).contains("报送成功"));
        // Record 103 is already at idvalidstate "0", so qxbs does nothing.
        Operations.Result cancel = Operations.run(PERSONNEL, "qxbs", Store.load(PERSONNEL, 103L));
        assertTrue(cancel.done.isEmpty());
        assertEquals("0", Store.load(PERSONNEL, 103L).getString("idvalidstate"));
    }

    @Test
    void directSubmissionThenStatusSync() {
        View list = View.openList(PERSONNEL, null);
        list.select(101L);
        // zlbs moves 101 to submissionstate "1" and logs one record sent; tbsjzt then sets
        // idvalidstate "2".
        list.operate("zlbs");
        assertEquals("success: 操作成功。", list.notifications.get(0));
        assertEquals("1", Store.load(PERSONNEL, 101L).getString("submissionstate"));
        assertTrue(Calls.LOG.contains("log tiit/tiit_gather_personnel zlbs: 1条人员信息，直连报送成功。"));
        list.operate("tbsjzt");
        assertEquals("success: 操作成功。", list.notifications.get(1));
        assertEquals("2", Store.load(PERSONNEL, 101L).getString("idvalidstate"));
    }

    @Test
    void submissionAndSyncRefuseStatesAndReportEachOrg() {
        View list = View.openList(PERSONNEL, null);
        list.select(101L, 102L);
        // A selection with a row outside the allowed states is refused: 101 stays at "0", though
        // it alone would pass.
        list.operate("zlbs");
        assertTrue(list.notifications.get(0).contains("仅报送状态为“待报送”或“报送失败”"));
        assertEquals("0", Store.load(PERSONNEL, 101L).getString("submissionstate"));
        list.select(101L);
        // tbsjzt needs rows that are being or have been submitted, and 101 is still pending.
        list.operate("tbsjzt");
        assertTrue(list.notifications.get(1).contains("仅报送状态为“报送中”或“报送成功”"));
        DynamicObject wang = Store.load(PERSONNEL, 103L);
        // A blank name gets 103 rejected while 101 still goes through, so results are per record
        // and the log counts one success.
        wang.set("name", "");
        Store.save(wang);
        list.select(101L, 103L);
        list.operate("zlbs");
        assertTrue(list.notifications.get(2).startsWith("error: 报送失败，rejected record"));
        assertEquals("log tiit/tiit_gather_personnel zlbs: 1条人员信息，直连报送成功。", Calls.LOG.get(Calls.LOG.size() - 1));
        assertEquals("1", Store.load(PERSONNEL, 101L).getString("submissionstate"));
        assertEquals("0", Store.load(PERSONNEL, 103L).getString("submissionstate"));
    }

    @Test
    void syncDataFromUserBaseInfo() {
        // The base info record copies every personnel field of 101, with a new name, state "2" and
        // update date 5 December.
        Store.save(userBaseInfo("2026-12-05", "Zhang San"));
        View list = View.openList(PERSONNEL, null);
        list.select(101L, 102L);
        list.clickItem("synchronizedata");
        assertEquals("tdm_synchronizedata", list.shown.get(0).getFormId());
        // The dialog gets the rows' org id as a long.
        assertEquals(1L, list.shown.get(0).getCustomParams().get("orgid"));
        // A start date of 1 December picks up the 5 December change: the name is copied, but
        // submissionstate resets to "0"; record 102 is unchanged.
        list.closeShown(Map.of("orgId", "1", "updatedate", DateUtils.stringToDate("2026-12-01")));
        assertEquals("success: 同步数据操作完成。", list.notifications.get(0));
        DynamicObject zhang = Store.load(PERSONNEL, 101L);
        assertEquals("Zhang San", zhang.getString("name"));
        assertEquals("0", zhang.getString("submissionstate"));
        assertEquals("Li", Store.load(PERSONNEL, 102L).getString("name"));
        // A start date after the change finds nothing and gives a tip.
        list.closeShown(Map.of("orgId", "1", "updatedate", DateUtils.stringToDate("2027-01-01")));
        assertTrue(list.notifications.get(1).startsWith("tip: "));
    }

    @Test
    void syncRefusesRowsOfTwoOrgs() {
        View list = View.openList(PERSONNEL, null);
        // 101 and 103 belong to different orgs, so sync stops before opening the dialog.
        list.select(101L, 103L);
        list.clickItem("synchronizedata");
        assertEquals(List.of("tip: 请勾选同一税务组织的数据。"), list.notifications);
        assertTrue(list.shown.isEmpty());
    }

    private static DynamicObject userBaseInfo(String updatedate, String name) {
        // Builds the user base info record from 101's current fields, for the sync to find.
        DynamicObject info = new DynamicObject(Store.type("tdm_userbaseinfo"));
        DynamicObject zhang = Store.load(PERSONNEL, 101L);
        Store.type(PERSONNEL).getAllFields().keySet().forEach(f -> info.set(f, zhang.get(f)));
        info.set("name", name);
        info.set("submissionstate", "2");
        info.set("updatedate", updatedate);
        return info;
    }
}

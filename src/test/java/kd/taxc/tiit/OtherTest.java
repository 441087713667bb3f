/*
 * Checks three edge cases: the app home is cancelled by the licence check, the usable orgs are
 * taxpayer orgs 1 and 2, and a withholding page with nothing to prefill shows empty row groups
 * that save refuses.
 */
package kd.taxc.tiit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import harness.View;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.tiit.common.utils.TiitOrgUtils;

/** App home licence check, usable orgs and empty row groups (O1-O3). */
class OtherTest {
    @BeforeEach
    void seed() {
        Seed.load();
    }

    @Test
    void appHomeRunsTheRefusingLicenceCheck() {
        View home = View.open("tiit_apphome", null);
        assertFalse(home.isOpened());
        assertEquals(TaxcLicenseCheckDataServiceHelper.REFUSED, home.cancelMessage);
    }

    @Test
    void usableOrgsAreTaxpayersInTheOrgView() {
        // Sorted so the check does not rest on the order the helper returns.
        assertEquals(List.of(1L, 2L), TiitOrgUtils.getCanUseOrg().stream().sorted().toList());
    }

    @Test
    void rowGroupsWithoutPrefillStartEmpty() {
        View view = View.open("tiit_zhsd_sbb_edit", null);
        view.set("org", 1L);
        view.set("declaredate", DateUtils.stringToDate("2027-03-10"));
        // For this date both row groups stay empty, and save asks for data to be added.
        assertEquals(2, view.declaration.response.getDynRowList().size());
        view.declaration.response.getDynRowList().forEach(group -> assertTrue(group.getRowList().isEmpty()));
        assertEquals("请新增数据", view.declaration.save().getMessage());
    }
}

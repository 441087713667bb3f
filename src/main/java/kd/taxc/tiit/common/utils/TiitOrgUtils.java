/*
 * Returns the org ids that are both in the org view numbered "40" and among tax main orgs flagged
 * as taxpayers; a null from either source is treated as an empty set, which makes the result
 * empty.
 */
package kd.taxc.tiit.common.utils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * 获取业务组织工具
 *
 */
public class TiitOrgUtils {
    public static List<Long> getCanUseOrg() {
        List<Long> orgIds = OrgUnitServiceHelper.getAllOrgByViewNumber("40", false);
        TaxResult<List<Long>> listTaxResult = TaxcMainDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayer();
        HashSet<Long> set1 = listTaxResult.getData() != null ? new HashSet<>(listTaxResult.getData()) : new HashSet<>();
        HashSet<Long> set2 = orgIds != null ? new HashSet<>(orgIds) : new HashSet<>();
        // Sets.intersection is a live view over both sets; copying it into an ArrayList fixes the
        // result, whose order follows HashSet iteration rather than the source lists.
        Sets.SetView<Long> intersection = Sets.intersection(set1, set2);
        return new ArrayList<>(intersection);
    }
}

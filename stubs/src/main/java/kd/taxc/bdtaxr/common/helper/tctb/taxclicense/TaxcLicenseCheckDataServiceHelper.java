// Stand-in for the tax base library's licence server: it always refuses, answering every org as not activated.
package kd.taxc.bdtaxr.common.helper.tctb.taxclicense;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.TaxResult;

public class TaxcLicenseCheckDataServiceHelper {
    public static final String REFUSED = "stand-in licence server: the licence is not activated.";

    public static TaxResult<Map<Long, Boolean>> checkBatch(List<Long> orgIds, String appId) {
        Map<Long, Boolean> notActivated = new HashMap<>();
        orgIds.forEach(orgId -> notActivated.put(orgId, true));
        return TaxResult.ok(notActivated);
    }
}

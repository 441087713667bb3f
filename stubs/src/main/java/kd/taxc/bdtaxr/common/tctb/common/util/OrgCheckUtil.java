// Stand-in for the tax base library's org check: true means the org failed (no taxpayer record, or its tax not enabled).
package kd.taxc.bdtaxr.common.tctb.common.util;

import kd.bos.form.IFormView;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

public class OrgCheckUtil {
    public static boolean check(IFormView view, String orgId, String appId, String categoryCode) {
        long id = Long.parseLong(orgId);
        if (TaxcMainDataServiceHelper.queryTaxcMainByOrgId(id).getData() == null) {
            view.showErrorNotification("The org has no taxpayer record.");
            return true;
        }
        if (!TaxcMainDataServiceHelper.checkGrsdsTaxCardIsEnable(id)) {
            view.showErrorNotification("The org has not enabled " + categoryCode + ".");
            return true;
        }
        return false;
    }
}

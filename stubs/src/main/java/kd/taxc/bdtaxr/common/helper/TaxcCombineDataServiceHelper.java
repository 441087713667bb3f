// Stand-in for the tax base library's taxpayer orgs by user; permissions are not modelled.
package kd.taxc.bdtaxr.common.helper;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

public class TaxcCombineDataServiceHelper {
    public static TaxResult<List<Long>> queryTaxcOrgIdsByIsTaxpayerWithPerm(long userId) {
        return TaxcMainDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayer();
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayerWithPerm(long userId) {
        return TaxcMainDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayer();
    }
}

// Stand-in for the tax base library's taxpayer records (tctb_tax_main in the store).
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import harness.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class TaxcMainDataServiceHelper {
    private static DynamicObject taxMain(long orgId) {
        return Store.loadAll("tctb_tax_main").stream().filter(t -> t.getLong("orgid") == orgId).findFirst().orElse(null);
    }

    public static TaxResult<DynamicObject> queryTaxcMainByOrgId(Long orgId) {
        return TaxResult.ok(taxMain(orgId));
    }

    public static Boolean checkGrsdsTaxCardIsEnable(long orgId) {
        DynamicObject taxMain = taxMain(orgId);
        return taxMain != null && Boolean.TRUE.equals(taxMain.get("grsdsenable"));
    }

    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgId(List<Long> orgIds) {
        return TaxResult.ok(orgIds.stream().map(TaxcMainDataServiceHelper::taxMain).filter(Objects::nonNull)
                .filter(t -> t.get("taxoffice") != null).map(t -> t.getLong("taxoffice")).collect(Collectors.toList()));
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdByIsTaxpayer() {
        return TaxResult.ok(Store.loadAll("tctb_tax_main").stream().filter(t -> Boolean.TRUE.equals(t.get("istaxpayer")))
                .map(t -> t.getLong("orgid")).collect(Collectors.toList()));
    }
}

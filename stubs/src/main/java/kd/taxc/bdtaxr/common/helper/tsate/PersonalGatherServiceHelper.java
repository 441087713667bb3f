// Stand-in for the tax office's personnel service: it accepts complete personnel records of the org, and later reports them accepted.
package kd.taxc.bdtaxr.common.helper.tsate;

import java.util.List;

import harness.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class PersonalGatherServiceHelper {
    public static TaxResult<List<Long>> declare(Long orgId, List<Long> ids) {
        for (Long id : ids) {
            DynamicObject person = Store.load("tiit_gather_personnel", id);
            if (person == null || person.get("org") == null || person.getLong("org") != orgId || !StringUtil.isNotBlank(person.getString("name"))
                    || !StringUtil.isNotBlank(person.getString("cardtype")) || !StringUtil.isNotBlank(person.getString("cardno"))) {
                return TaxResult.fail("rejected record " + (person == null ? id : person.getString("name")));
            }
        }
        Store.ACCEPTED.addAll(ids);
        return TaxResult.ok(ids);
    }

    public static TaxResult<List<Long>> syncsj(Long orgId, List<Long> ids) {
        for (Long id : ids) {
            DynamicObject person = Store.load("tiit_gather_personnel", id);
            if (person != null && Store.ACCEPTED.contains(id)) {
                person.set("submissionstate", "2");
                person.set("idvalidstate", "2");
                SaveServiceHelper.save(new DynamicObject[]{person});
            }
        }
        return TaxResult.ok(ids);
    }
}

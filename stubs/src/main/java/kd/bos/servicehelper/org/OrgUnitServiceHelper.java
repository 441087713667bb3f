// Stand-in for the host's org service: one org view, holding every org in the store.
package kd.bos.servicehelper.org;

import java.util.List;
import java.util.stream.Collectors;

import harness.Store;

public class OrgUnitServiceHelper {
    public static List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisabled) {
        return Store.loadAll("bos_org").stream().map(org -> org.getLong("id")).collect(Collectors.toList());
    }
}

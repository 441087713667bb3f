// Stand-in for the tax base library's data handed to a save service before saving.
package kd.taxc.bdtaxr.common.dto;

import java.util.Map;

public class TaxDeclareSaveDataDto {
    private final Map<String, String> currMap;
    private Map<String, String> newMaps;

    public TaxDeclareSaveDataDto(Map<String, String> currMap, Map<String, String> newMaps) {
        this.currMap = currMap;
        this.newMaps = newMaps;
    }

    public Map<String, String> getCurrMap() {
        return currMap;
    }

    public Map<String, String> getNewMaps() {
        return newMaps;
    }

    public void setNewMaps(Map<String, String> newMaps) {
        this.newMaps = newMaps;
    }
}

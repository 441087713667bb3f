// Stand-in for the tax base library's calculation result: the cells it changes.
package kd.taxc.bdtaxr.common.declare.model.result;

import java.util.Map;

public class DeclareDynamicRowCalculateServiceResult {
    private Map<String, String> changeCells;

    public DeclareDynamicRowCalculateServiceResult(Map<String, String> changeCells, Map<String, String> hiddenCells, Map<String, String> oldCells) {
        this.changeCells = changeCells;
    }

    public Map<String, String> getChangeCells() {
        return changeCells;
    }

    public void setChangeCells(Map<String, String> changeCells) {
        this.changeCells = changeCells;
    }
}

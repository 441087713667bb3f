// Stand-in for the tax base library's declaration tables: the main table and its model id.
package kd.taxc.bdtaxr.common.enums;

public enum MultiTableEnum {
    TSCOO1("tpo_declare_main_tsc", "tsc001");

    private final String declareMainTable;
    private final String modelId;

    MultiTableEnum(String declareMainTable, String modelId) {
        this.declareMainTable = declareMainTable;
        this.modelId = modelId;
    }

    public String getDeclareMainTable() {
        return declareMainTable;
    }

    public String getModelId() {
        return modelId;
    }
}

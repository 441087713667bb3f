// Stand-in for the tax base library's imported row group size.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo;

public class DynRowVo {
    private final int additional;
    private final String dynRowKey;
    private int rowSize;

    public DynRowVo(int additional, String dynRowKey, int rowSize) {
        this.additional = additional;
        this.dynRowKey = dynRowKey;
        this.rowSize = rowSize;
    }

    public String getDynRowKey() {
        return dynRowKey;
    }

    public int getRowSize() {
        return rowSize;
    }

    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
    }
}

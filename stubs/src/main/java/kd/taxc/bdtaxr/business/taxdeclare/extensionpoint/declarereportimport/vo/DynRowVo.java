// Stand-in for the tax base library's imported row group size.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo;

public class DynRowVo {
    private int rowSize;

    public DynRowVo(int additional, String dynRowKey, int rowSize) {
        this.rowSize = rowSize;
    }

    public int getRowSize() {
        return rowSize;
    }

    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
    }
}

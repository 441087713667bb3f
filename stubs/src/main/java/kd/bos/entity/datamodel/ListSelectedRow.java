// Stand-in for the host's selected list row: its id and main org.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private final Object primaryKeyValue;
    private final Long mainOrgId;

    public ListSelectedRow(Object primaryKeyValue, Long mainOrgId) {
        this.primaryKeyValue = primaryKeyValue;
        this.mainOrgId = mainOrgId;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public Long getMainOrgId() {
        return mainOrgId;
    }
}

// Stand-in for the host's list filter search.
package kd.bos.form.events;

import java.util.List;

public class FilterContainerSearchClickArgs {
    private final List<Long> selectMainOrgIds;

    public FilterContainerSearchClickArgs(List<Long> selectMainOrgIds) {
        this.selectMainOrgIds = selectMainOrgIds;
    }

    public List<Long> getSelectMainOrgIds() {
        return selectMainOrgIds;
    }
}

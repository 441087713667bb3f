// Stand-in for the tax base library's declaration data: main record id, cells and row groups.
package kd.taxc.bdtaxr.common.declare.model.response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

public class DeclareResponseModel {
    private Long id;
    private Map<String, String> data = new LinkedHashMap<>();
    private List<DynamicRowModel> dynRowList = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, String> getData() {
        return data;
    }

    public List<DynamicRowModel> getDynRowList() {
        return dynRowList;
    }
}

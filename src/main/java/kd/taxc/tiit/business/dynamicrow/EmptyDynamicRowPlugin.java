/*
 * Implements the base list plugin's query by returning a new empty list for any parameters, so it
 * supplies no dynamic rows.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

public class EmptyDynamicRowPlugin extends AbstractDynamicListBasePlugin {
    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        return new ArrayList<>();
    }
}

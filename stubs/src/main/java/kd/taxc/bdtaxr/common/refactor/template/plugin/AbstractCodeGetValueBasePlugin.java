// Stand-in for the tax base library's code plugin base: a formula value from parameters.
package kd.taxc.bdtaxr.common.refactor.template.plugin;

import java.util.Map;

public abstract class AbstractCodeGetValueBasePlugin {
    public abstract String query(Map<String, Object> param);
}

/*
 * Formula plugin that joins its three plugin parameters with "#" into a key, then returns the
 * string stored under that key in the same parameter map, or "0" when absent.
 */
package kd.taxc.tiit.business.zhsd.sbb.declaremodel;

import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractCodeGetValueBasePlugin;

/**
 * 按“项目#所得项目#列名”从参数中取值，缺省为0
 *
 */
public class LjSreCpFormulaService extends AbstractCodeGetValueBasePlugin {

    @Override
    public String query(Map<String, Object> param) {
        String xm = (String) param.get("codePluginParam0");
        String sdxm = (String) param.get("codePluginParam1");
        String column = (String) param.get("codePluginParam2");
        String key = String.format("%s#%s#%s", xm, sdxm, column);
        return (String) param.getOrDefault(key, "0");
    }
}

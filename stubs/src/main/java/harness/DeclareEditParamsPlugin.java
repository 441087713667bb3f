// Stand-in for the host's declaration edit page: on opening it reads the page's parameters and sets org and declare date or period start, as a user would.
package harness;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class DeclareEditParamsPlugin extends AbstractFormPlugin {
    @Override
    public void afterBindData(EventObject e) {
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        if (params.get("orgid") != null) {
            getModel().setValue("org", Long.valueOf(params.get("orgid").toString()));
        }
        if (params.get("declaremonth") != null) {
            getModel().setValue("declaredate", DateUtils.stringToDate(params.get("declaremonth").toString()));
        } else if (params.get("skssqq") != null) {
            getModel().setValue("skssqq", DateUtils.stringToDate(params.get("skssqq").toString()));
        }
    }
}

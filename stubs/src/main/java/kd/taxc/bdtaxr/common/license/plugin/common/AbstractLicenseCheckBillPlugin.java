// Stand-in for the tax base library's licence-checked bill plugin base: the licence server always refuses.
package kd.taxc.bdtaxr.common.license.plugin.common;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;

public class AbstractLicenseCheckBillPlugin extends AbstractFormPlugin {
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        e.setCancel(true);
        e.setCancelMessage(TaxcLicenseCheckDataServiceHelper.REFUSED);
    }
}

/*
 * License form plugin that calls the parent's preOpenForm check only once the current time has
 * reached a fixed cutoff day; before that, the parent check is skipped entirely.
 */
package kd.taxc.tiit.formplugin.apphome;

import java.util.Date;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.formplugin.license.LicenseTaxcV4FromPlugin;

public class TiitLicenseTaxcV4FromPlugin extends LicenseTaxcV4FromPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        // When check() is false, no license logic runs and the form opens without the parent's
        // handling.
        if(check()){
            super.preOpenForm(e);
        }
    }
    private boolean check(){
        //当前时间不早于2025-12-31时才进行许可校验
        Date now = new Date();
        Date endDate = DateUtils.stringToDate2("2025-12-31");
        if(now.compareTo(endDate) >= 0){
            return true;
        }
        return false;
    }
}

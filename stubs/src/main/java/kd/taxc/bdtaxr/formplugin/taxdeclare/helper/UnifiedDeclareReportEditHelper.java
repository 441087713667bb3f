// Stand-in for the tax base library's declaration page helper, handing on to harness.Declaration.
package kd.taxc.bdtaxr.formplugin.taxdeclare.helper;

import java.util.Date;

import harness.Declaration;
import harness.View;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;

public class UnifiedDeclareReportEditHelper {
    private final View view;

    public UnifiedDeclareReportEditHelper(IFormView view) {
        this.view = (View) view;
    }

    public void loadData(long orgId, Date startDate, Date endDate, boolean b, Boolean isNeedRefresh) {
        view.declaration = Declaration.load(view, orgId, startDate, endDate, Boolean.TRUE.equals(isNeedRefresh));
    }

    public boolean isDataChanged() {
        return view.declaration != null && view.declaration.isChanged();
    }

    public QFilter getDeclareMainQueryParams() {
        return Declaration.mainQueryParams(view);
    }
}

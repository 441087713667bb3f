// Stand-in for the tax base library's interface of a declaration edit page.
package kd.taxc.bdtaxr.formplugin.taxdeclare.helper;

public interface UnifiedDeclareReportEditAdapter {
    boolean beforeOpenDeclarePage(String orgId);

    String getTemplateType();

    UnifiedDeclareReportEditHelper getUnifiedDeclareReportEditHelper();
}

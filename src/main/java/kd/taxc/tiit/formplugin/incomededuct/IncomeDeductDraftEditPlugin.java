/*
 * Edit-form logic for an income-deduction draft whose org, income item and tax period start
 * (skssqq) together pick which declaration data is shown. propertyChanged reacts to those three
 * fields: in edit status with changed data it stores the field name and old value in the page
 * cache and asks for confirmation. confirmCallBack then either restores the old value or calls
 * changeFireLoad, which is also called directly when no prompt is needed. changeFireLoad fits the
 * period to a range and takes the bill number from a matching declare-main record or generates
 * one. It then has UnifiedDeclareReportEditHelper load the data.
 */
package kd.taxc.tiit.formplugin.incomededuct;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxAppEnum;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgCheckUtil;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.formplugin.taxdeclare.helper.UnifiedDeclareReportEditAdapter;
import kd.taxc.bdtaxr.formplugin.taxdeclare.helper.UnifiedDeclareReportEditHelper;
import kd.taxc.tiit.business.zhsd.sbb.ZhsdSbbService;
import kd.taxc.tiit.business.zhsd.srjjcdg.SrjjcDraftService;

public class IncomeDeductDraftEditPlugin extends AbstractFormPlugin implements UnifiedDeclareReportEditAdapter {
    public static final String  INIT_START_AND_END_DATE = "initStartAndEndDate";

    protected static final String ORG_SEL = "org";

    public  static final String ID = "id";
    public static final String ITEMOFINCOME = "itemofincome";
    /**
     * Generates bill numbers in changeFireLoad when no declare-main record matches;
     * setDraftService lets callers swap it.
     */
    public SrjjcDraftService draftService = new SrjjcDraftService();

    public void setDraftService(SrjjcDraftService draftService) {
        this.draftService = draftService;
    }

    public ZhsdSbbService service = new ZhsdSbbService();

    /**
     * Only the first element is read: changeFireLoad passes it to DateUtils.getDateRange as the
     * period type, so an override changes how skssqq and skssqz are fitted.
     */
    protected String[] getTaxLimits() {
        return new String[]{"month"};
    }

    @Override
    public boolean beforeOpenDeclarePage(String orgId) {
        // The app id comes from the form's own config and selects the TaxAppEnum whose category
        // code goes to the org check.
        String appid = this.getView().getFormShowParameter().getFormConfig().getAppId();
        TaxAppEnum taxAppEnum = TaxAppEnum.getEnumInstanceByAppid(appid);
        boolean checkResult = OrgCheckUtil.check(getView(), orgId, appid, taxAppEnum.getCategoryCode());
        // Returns the negation of OrgCheckUtil.check; changeFireLoad loads data only when this
        // method returns true.
        if(!checkResult) return true;
        return false;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e){
        String callBackId = e.getCallBackId();
        if (callBackId.equals("confirmchange")){
            //取changekey
            String name = getPageCache().get("change_key");
            // Any answer other than Yes puts back the value the user changed from.
            if (e.getResult() != MessageBoxResult.Yes) {
                String change_old = getPageCache().get("change_old");

                // "null" is the string getObjValueString stores when there was no old value, so
                // nothing is restored then.
                if (!"null".equals(change_old)){
                    // Init mode brackets the restore so it is not handled as a user edit and does
                    // not start propertyChanged again.
                    getModel().beginInit();
                    if ("itemofincome".equals(name) || ORG_SEL.equals(name)){
                        // Org and item were cached as id strings, so they are parsed back to Long;
                        // the date was cached with DateUtils.format and is parsed with
                        // stringToDate2.
                        getModel().setValue(name,Long.valueOf(change_old));
                    }else if (name.equals("skssqq")){
                        getModel().setValue(name, DateUtils.stringToDate2(change_old));
                    }
                    getModel().endInit();
                    getView().updateView(name);
                }
                // The pending change is cleared only on this path; after Yes the entries stay
                // until the next prompt overwrites them.
                getPageCache().remove("change_key");
                getPageCache().remove("change_old");
            }else{
                changeFireLoad(name);
            }

        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Only the first entry of the change set is read.
        ChangeData change = e.getChangeSet()[0];
        if (name.equals("skssqq") || name.equals(ORG_SEL)|| name.equals(ITEMOFINCOME)){
            // 判断是否需要提示
            boolean hasDetailData = checkHasDetailDataEdit(name,change);
            if (hasDetailData){
                // The page cache holds strings, so an org with id 123 is stored as "123" and a
                // date in DateUtils.format form.
                String changeold = getObjValueString(name,change.getOldValue());
                getPageCache().put("change_key", name);
                getPageCache().put("change_old", changeold);

                FieldEdit control = this.getView().getControl(name);
                String localeValue = control.getDisplayName().getLocaleValue();
                this.getView().showConfirm(String
                        .format(ResManager.loadKDString("切换%s将清空明细中的数据，确认切换吗？", "IncomeDeductDraftEditPlugin_0", "taxc-tiit", new Object[0]),
                                localeValue),
                        MessageBoxOptions.OKCancel, new ConfirmCallBackListener("confirmchange", this));
                // Loading waits for the user's answer and runs from confirmCallBack.
                return;
            }
            changeFireLoad(name);
        }
    }


    /**
     * Called with the changed field's name; names other than skssqq, org and itemofincome do
     * nothing.
     */
    public void changeFireLoad(String name){
        if (name.equals("skssqq")){
            Date newValue = (Date)getModel().getValue("skssqq");
            if (newValue != null){

                // The period type from getTaxLimits ("month" here) and the picked date give a map
                // whose startdate and enddate replace skssqq and skssqz.
                Map<String, Date> dateRange = DateUtils.getDateRange(this.getTaxLimits()[0], newValue);
                // The fitted dates are set in init mode so writing skssqq does not re-enter
                // propertyChanged; updateView then refreshes both fields on the page.
                getModel().beginInit();
                getModel().setValue("skssqq",dateRange.get("startdate"));
                getModel().setValue("skssqz",dateRange.get("enddate"));
                getModel().endInit();
                this.getView().updateView("skssqq");
                this.getView().updateView("skssqz");
            }
        }

        if (name.equals("skssqq") || name.equals(ORG_SEL) || name.equals(ITEMOFINCOME)){
            DynamicObject org = (DynamicObject)getModel().getValue(ORG_SEL);
            DynamicObject itemofincome = (DynamicObject)getModel().getValue("itemofincome");
            Date startDate = (Date)getModel().getValue("skssqq");
            Date endDate = (Date)getModel().getValue("skssqz");
            // All four values are required; while any is empty the bill number and data are left
            // unchanged.
            if (org != null && startDate != null && endDate != null && itemofincome != null){
                long orgId = org.getLong(ID);
                boolean declarePage = beforeOpenDeclarePage(String.valueOf(orgId));
                if (declarePage){
                    /**
                     * 正常情况orgId，skssqq，skssqz和草稿件单据唯一的
                     */
                    DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("tpo_declare_main_tsc", "id,billno",new QFilter[]{setDefaultQfilter()});
                    // True when no record matches, which tells loadData to refresh.
                    Boolean isNeedRefresh = dynamicObject == null;
                    if(dynamicObject == null){
                        // The new number is built from the period, the org id and the income item
                        // id, and is kept in the page cache as well as the number field.
                        String newbillno = this.draftService.getBillNumber(startDate, endDate, String.valueOf(orgId), itemofincome.getString(ID));
                        getPageCache().put("billno",newbillno);
                        getModel().setValue("number",newbillno);
                    }else{
                        getPageCache().put("billno",dynamicObject.getString("billno"));
                        getModel().setValue("number", dynamicObject.getString("billno"));
                    }
                    // 加载申报数据，未找到已有单据时需要刷新
                    getUnifiedDeclareReportEditHelper().loadData(orgId,startDate,endDate,true,isNeedRefresh);
                }
            }
        }
    }

    /**
     * Turns an old value into the string cached for a possible restore: an id for org or
     * itemofincome, a formatted date for skssqq, otherwise "null".
     */
    private String getObjValueString(String name, Object oldValue) {
        String idstring;
        if ("itemofincome".equals(name) || ORG_SEL.equals(name)){
            if (oldValue == null) return "null";
            idstring = ((DynamicObject)oldValue).getString(ID);
        }else if (name.equals("skssqq")){
            if (oldValue == null) return "null";
            idstring = DateUtils.format((Date) oldValue);
        }else{
            return "null";
        }
        return idstring;
    }

    /**
     * Only edit status can prompt, and only when the helper reports changed data; every other
     * status returns false.
     */
    private boolean checkHasDetailDataEdit(String name, ChangeData change) {
        String operationStatus = (String)getModel().getValue("operationStatus");
        if ("edit".equals(operationStatus)){
            return getUnifiedDeclareReportEditHelper().isDataChanged();
        }
        return false;
    }

    protected QFilter setDefaultQfilter() {
        QFilter declareMainQueryParams = getUnifiedDeclareReportEditHelper().getDeclareMainQueryParams();
        // An empty org filters on 0; the dates go through DateUtils.format and stringToDate so
        // they match at that format's precision.
        return new QFilter("org", "=", getModel().getValue("org") instanceof DynamicObject ? ((DynamicObject)getModel().getValue("org")).getLong("id") : 0L)
                .and("skssqq", "=", getModel().getValue("skssqq") == null ? null : DateUtils.stringToDate(DateUtils.format((Date)getModel().getValue("skssqq"))))
                .and("skssqz", "=", getModel().getValue("skssqz") == null ? null : DateUtils.stringToDate(DateUtils.format((Date)getModel().getValue("skssqz"))))
                .and("templatetype", "=", getTemplateType())
                .and(declareMainQueryParams);
    }

    @Override
    public String getTemplateType() {
        // Also used as the templatetype condition in setDefaultQfilter.
        return "iit_zhsd_srjjcb";
    }

    @Override
    public UnifiedDeclareReportEditHelper getUnifiedDeclareReportEditHelper() {
        // A new helper bound to the current view is built on every call.
        return new UnifiedDeclareReportEditHelper(this.getView());
    }
}

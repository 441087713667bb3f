/*
 * Keeps the header of a declaration report edit form consistent when the period start (skssqq),
 * the org or the declare date changes. propertyChanged either reloads at once through
 * changeFireLoad or, in edit status with changed details, asks the user to confirm. Before the
 * prompt it stores the field key and the old value as text in the page cache under change_key and
 * change_old. confirmCallBack reads them back to reload on Yes or to restore the old value
 * otherwise. changeFireLoad normalizes the period, sets the tax authority, finds or numbers the
 * main declaration bill, and hands loading to UnifiedDeclareReportEditHelper.
 */
package kd.taxc.tiit.formplugin.taxdeclare;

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

/**
 * @Description: 申报表编辑
 */
public class GrsdsZhsdSbbEditPlugin extends AbstractFormPlugin implements UnifiedDeclareReportEditAdapter {

    /**
     * Field keys of the form model; ID is the property read from an org object when its old value
     * is cached as text.
     */
    protected static final String ORG_SEL = "org";
    public static final String ID = "id";
    public static final String DECLAREDATE = "declaredate";

    /**
     * Service that supplies the tax authority and new bill numbers; the setter below replaces it,
     * and changeFireLoad uses whichever instance is set at the time.
     */
    private ZhsdSbbService zhsdSbbService = new ZhsdSbbService();

    public void setZhsdSbbService(ZhsdSbbService zhsdSbbService) {
        this.zhsdSbbService = zhsdSbbService;
    }

    /**
     * Only the first element is read, by changeFireLoad, as the period type passed to
     * DateUtils.getDateRange.
     */
    protected String[] getTaxLimits() {
        //假设限制都是月
        return new String[]{"month"};
    }

    /**
     * @Description: 个人所得税申报打开申报页面前校验条件
     */
    @Override
    public boolean beforeOpenDeclarePage(String orgId) {

        // The app id from the form config selects the TaxAppEnum whose category code OrgCheckUtil
        // checks the org against.
        String appid = getView().getFormShowParameter().getFormConfig().getAppId();
        TaxAppEnum taxAppEnum = TaxAppEnum.getEnumInstanceByAppid(appid);
        boolean checkResult = OrgCheckUtil.check(getView(), orgId, appid, taxAppEnum.getCategoryCode());
        // Returns the opposite of the check result: true only when OrgCheckUtil.check reports
        // false. changeFireLoad loads the report only when this returns true.
        if (!checkResult) {
            return true;
        }
        return false;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        String callBackId = e.getCallBackId();
        // Only the confirmchange dialog raised by propertyChanged is handled; its field key and
        // old value were put in the page cache before the dialog opened.
        if (callBackId.equals("confirmchange")) {
            String name = this.getPageCache().get("change_key");
            // On Yes the new value stays and the dependent fields are reloaded.
            if (e.getResult() == MessageBoxResult.Yes) {
                this.changeFireLoad(name);
            } else {
                String change_old = this.getPageCache().get("change_old");
                // The text null is what getObjValueString stores when there was no old value or
                // the field is not restorable; in that case the new value stays in the field.
                if (!"null".equals(change_old)) {
                    // beginInit and endInit around setValue keep the restore from raising
                    // propertyChanged again, which would reopen the dialog.
                    this.getModel().beginInit();
                    if ("org".equals(name)) {
                        // 申报主体
                        this.getModel().setValue(name, Long.valueOf(change_old));
                    } else if (name.equals("skssqq") || name.equals(DECLAREDATE)) {
                        // 所属期起或申报日期
                        this.getModel().setValue(name, DateUtils.stringToDate2(change_old));
                    }
                    this.getModel().endInit();
                    this.getView().updateView(name);
                }
                this.getPageCache().remove("change_key");
                this.getPageCache().remove("change_old");
            }
        }

    }

    @Override
    public void propertyChanged(final PropertyChangedArgs e) {
        final String name = e.getProperty().getName();
        // Only the first entry of the change set is read.
        final ChangeData change = e.getChangeSet()[0];

        // 所属期起、申报主体、申报日期
        if (name.equals("skssqq") || name.equals(ORG_SEL) || name.equals(DECLAREDATE)) {
            //申报日期
            if (name.equals(DECLAREDATE)) {
                Date oldValue = (Date) change.getOldValue();
                Date newValue = (Date) change.getNewValue();

                // For the declare date, a change within the same calendar month leaves the period
                // as it is, so nothing is reloaded. For example, moving from the 3rd to the 20th
                // of one month returns here. A null old or new value always goes on to the reload.
                if (oldValue != null && newValue != null) {
                    Date firstDateOfMonth = DateUtils.getFirstDateOfMonth(oldValue);//月初
                    Date firstDateOfMonth1 = DateUtils.getFirstDateOfMonth(newValue);//月初

                    //当月初相同的情况，直接返回
                    if (firstDateOfMonth.equals(firstDateOfMonth1)) {
                        return;
                    }
                }
            }

            // The prompt is shown only in edit status with changed details; otherwise the reload
            // runs at once.
            boolean hasDetailData = checkHasDetailDataEdit(name, change);
            if (hasDetailData) {
                // 如果明细中存在数据，那么提示用户是否清空
                String changeold = getObjValueString(name, change.getOldValue());
                this.getPageCache().put("change_key", name);
                this.getPageCache().put("change_old", changeold);
                FieldEdit control = this.getView().getControl(name);
                // The field's display name fills the %s of the prompt.
                String localeValue = control.getDisplayName().getLocaleValue();
                this.getView().showConfirm(
                        String.format(ResManager.loadKDString("切换%s将清空明细中的数据，确认切换吗？", "IncomeDeductDraftEditPlugin_0", "taxc-tiit", new Object[0]), localeValue),
                        MessageBoxOptions.OKCancel, new ConfirmCallBackListener("confirmchange", this));
            } else {
                this.changeFireLoad(name);
            }
        }

    }

    public void changeFireLoad(String name) {
        //选择所属期起，按期限调整所属期起止
        if (name.equals("skssqq")) {
            Date newValue = (Date) this.getModel().getValue("skssqq");
            if (newValue != null) {
                // The picked start date is expanded to the range for the tax limit, and both ends
                // are written back. So skssqq may move from the picked day to the start of the
                // range.
                Map<String, Date> dateRange = DateUtils.getDateRange(getTaxLimits()[0], newValue);
                this.getModel().beginInit();
                this.getModel().setValue("skssqq", dateRange.get("startdate"));
                this.getModel().setValue("skssqz", dateRange.get("enddate"));
                this.getModel().endInit();
                this.getView().updateView("skssqq");
                this.getView().updateView("skssqz");
            }

        }

        //选择申报日期，默认取上月
        if (name.equals(DECLAREDATE)) {
            Date newValue = (Date) this.getModel().getValue(DECLAREDATE);
            if (newValue != null) {
                // The period defaults to the month before the declare date. A declare date
                // anywhere in March gives skssqq the first day and skssqz the last day of
                // February.
                Date date = DateUtils.addMonth(newValue, -1);
                this.getModel().beginInit();
                this.getModel().setValue("skssqq", DateUtils.getFirstDateOfMonth(date));
                this.getModel().setValue("skssqz", DateUtils.getLastDateOfMonth2(date));
                this.getModel().endInit();
                this.getView().updateView("skssqq");
                this.getView().updateView("skssqz");
            }
        }

        // After any of the three changes, the report is reloaded only when the org and both period
        // ends are set.
        if (name.equals("skssqq") || name.equals(ORG_SEL) || name.equals(DECLAREDATE)) {
            // 申报主体
            DynamicObject org = (DynamicObject) this.getModel().getValue(ORG_SEL);
            // 所属期起
            Date startDate = (Date) this.getModel().getValue("skssqq");
            // 所属期止
            Date endDate = (Date) this.getModel().getValue("skssqz");
            if (org != null && startDate != null && endDate != null) {
                long orgId = org.getLong("id");

                // The tax authority is refreshed for the org before the report check, so it is set
                // even when no report loads.
                this.getModel().setValue("taxauthority", zhsdSbbService.getTaxoffice(orgId));

                if (beforeOpenDeclarePage(String.valueOf(orgId))) {
                    // 加载申报表单据
                    DynamicObject dynamicObject = loadSbbBill();
                    // True when no main declaration bill matches the filter; it goes to loadData
                    // as the refresh flag, and a new bill number is generated for this org and
                    // period.
                    Boolean isNeedRefresh = dynamicObject == null;
                    if (dynamicObject == null) {
                        // 获取申报表编号
                        String newbillno = zhsdSbbService.getBillNumber(startDate, endDate, String.valueOf(orgId));
                        getPageCache().put("billno", newbillno);
                        getModel().setValue("number", newbillno);
                    } else {
                        // An existing bill keeps its billno, which is cached and shown in the
                        // number field.
                        getPageCache().put("billno", dynamicObject.getString("billno"));
                        getModel().setValue("number", dynamicObject.getString("billno"));
                    }
                    getUnifiedDeclareReportEditHelper().loadData(orgId, startDate, endDate, true, isNeedRefresh);
                }
            }
        }
    }

    private DynamicObject loadSbbBill() {
        // Loads one tpo_declare_main_tsc bill, with only id and billno, matching the current org,
        // period and template type.
        return BusinessDataServiceHelper.loadSingle("tpo_declare_main_tsc", "id,billno",
                new QFilter[]{setDefaultQfilter()});
    }

    /**
     * Turns an old value into text for the page cache: the org's id, or a date formatted by
     * DateUtils. Any other field, or a null value, gives the text null, which confirmCallBack
     * reads as nothing to restore.
     */
    private String getObjValueString(String name, Object oldValue) {
        if ("org".equals(name)) {
            if (oldValue == null) {
                return "null";
            }
            return ((DynamicObject) oldValue).getString(ID);
        }

        if (!name.equals("skssqq") && !name.equals(DECLAREDATE)) {
            return "null";
        }
        if (oldValue == null) {
            return "null";
        }
        return DateUtils.format((Date) oldValue);
    }


    /**
     * Returns true only when operationStatus is edit and the helper reports changed details; any
     * other status, including null, gives false.
     */
    private boolean checkHasDetailDataEdit(String name, ChangeData change) {
        // 判断是状态
        String operationStatus = (String) this.getModel().getValue("operationStatus");
        if ("edit".equals(operationStatus)) {
            // 判断明细的状态
            return getUnifiedDeclareReportEditHelper().isDataChanged();
        }
        return false;
    }

    protected QFilter setDefaultQfilter() {
        // 设置查询条件
        QFilter declareMainQueryParams = getUnifiedDeclareReportEditHelper().getDeclareMainQueryParams();

        // An org that is not a DynamicObject, such as null, filters on id 0, and a null period end
        // filters on null. Set dates are passed through DateUtils.format and back through
        // stringToDate before they go into the filter.
        return new QFilter("org", "=",
                getModel().getValue("org") instanceof DynamicObject
                        ? ((DynamicObject) getModel().getValue("org")).getLong("id")
                        : 0L)
                .and("skssqq", "=",
                        getModel().getValue("skssqq") == null ? null
                                : DateUtils.stringToDate(DateUtils.format((Date) getModel().getValue("skssqq"))))
                .and("skssqz", "=",
                        getModel().getValue("skssqz") == null ? null
                                : DateUtils.stringToDate(DateUtils.format((Date) getModel().getValue("skssqz"))))
                .and("templatetype", "=", getTemplateType())
                .and(declareMainQueryParams);
    }

    @Override
    public UnifiedDeclareReportEditHelper getUnifiedDeclareReportEditHelper() {
        // A new helper bound to the current view is built on every call, so each call works from
        // the view's present state.
        return new UnifiedDeclareReportEditHelper(this.getView());
    }

    @Override
    public String getTemplateType() {
        // Template type used in the main bill filter.
        return "iit_zhsd_sbb";
    }
}

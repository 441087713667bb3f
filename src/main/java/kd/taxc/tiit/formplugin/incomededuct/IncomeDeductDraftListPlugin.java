/*
 * List-page logic for income-deduction drafts. A search that selects exactly one org caches that
 * org id. The createsbb operation then hands the cached id to a modal generate page, and when that
 * page closes with data the declaration edit page opens in a new tab. The income-item filter and
 * its picker are limited to one business definition. A link on the declaration bill number opens
 * that declaration with its org and period.
 */
package kd.taxc.tiit.formplugin.incomededuct;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.NewTemplateEnum;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;

public class IncomeDeductDraftListPlugin extends AbstractListPlugin {

    /**
     * Form id of the modal generate page; closedCallBack matches the close action against this
     * same value.
     */
    public static final String TIIT_GENERATE_SBB = "tiit_generate_sbb";
    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        List<Long> selectOrgIds = args.getSelectMainOrgIds();
        // Exactly one selected org is cached; none or several store an empty string, so the
        // generate page gets no org.
        if (selectOrgIds != null && selectOrgIds.size() == 1) {
            getPageCache().put("selectOrg", String.valueOf(selectOrgIds.get(0)));
        }else{
            getPageCache().put("selectOrg", "");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // After "new", the list is refreshed so the added draft appears.
        if (afterDoOperationEventArgs.getOperateKey().equals("new")){
            BillList control = this.getControl("billlistap");
            control.refresh();
        }else if (afterDoOperationEventArgs.getOperateKey().equals("createsbb")){
            // 进申报表选择弹出窗口
            Map<String, Object> customParams = new HashMap<>();
            // Holds null if no search has run on this page yet.
            customParams.put("selectOrg", getPageCache().get("selectOrg"));
            String billFormId = (String)this.getView().getFormShowParameter().getCustomParams().get("billFormId");
            String operateName = ResManager.loadKDString("生成申报表", "IncomeDeductDraftListPlugin_5", "taxc-tiit", new Object[0]);
            String operateDescription = ResManager.loadKDString("生成申报表页面打开成功。", "IncomeDeductDraftListPlugin_6", "taxc-tiit", new Object[0]);
            // The operation is passed to OperatorDialogUtils under app "tiit" with the bill form
            // id from the list's custom params before the modal opens.
            OperatorDialogUtils.operateDialog("tiit", billFormId, operateName, operateDescription);
            // 弹出窗口策略：显示生成申报表-页面
            PageShowCommon.showForm(ShowType.Modal, TIIT_GENERATE_SBB, this.getView(), customParams, this);

        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        String actionId = e.getActionId();
        if (TIIT_GENERATE_SBB.equals(actionId)){
            // Null return data (closed without a result) opens nothing.
            Map<String, Object> custom = (Map<String, Object>) e.getReturnData();
            if(custom != null){
                FormShowParameter param = new FormShowParameter();
                NewTemplateEnum newTemplateEnum = NewTemplateEnum.getEnumByType("iit_zhsd_sbb");
                // The edit page id comes from NewTemplateEnum for "iit_zhsd_sbb", and the returned
                // map is passed on unchanged as its parameters.
                param.setFormId(newTemplateEnum.getEditPage());
                param.setCustomParams(custom);
                param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(param);
            }
        }
    }

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        if("itemofincome.name".equals(args.getFieldName())){
            // Column filter on the item name offers only items whose business definition number is
            // IIT-tax-001; the same rule holds for the picker below.
            QFilter filter = new QFilter("bizdef.number","=","IIT-tax-001");
            args.addCustomQFilter(filter);
        }
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        if("itemofincome.id".equals(args.getFieldName())){
            QFilter filter = new QFilter("bizdef.number","=","IIT-tax-001");
            args.addCustomQFilter(filter);
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        // Both spellings of the bill-number field are accepted.
        if ("sbbid.billno".equals(fieldName) || "sbbid_billno".equals(fieldName)) {
            BillList control = this.getControl("billlistap");

            //获取选中的行对象数据包ID
            Object primaryKeyValue = control.getCurrentSelectedRowInfo().getPrimaryKeyValue();
            // Re-reads the row from the list entity so the declaration id, org and period are
            // current.
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("tiit_zhsd_srjjcb_list", "sbbid,org,skssqq,skssqz,sbbid.billstatus as billstatus",new QFilter("id", "=", primaryKeyValue).toArray());
            // The row was deleted meanwhile, so the click is cancelled with a tip.
            if (dynamicObject == null) {
                this.getView().showTipNotification("数据已不存在，请刷新后操作。");
                args.setCancel(true);
                return;
            }
            // Ids are passed as strings and dates in DateUtils.format form, matching what the edit
            // page receives.
            Map<String, Object> custom = new HashMap<>(4);
            custom.put("sbbid", dynamicObject.getString("sbbid"));
            custom.put("orgid", dynamicObject.getString("org"));
            custom.put("skssqq", DateUtils.format(dynamicObject.getDate("skssqq")));
            custom.put("skssqz", DateUtils.format(dynamicObject.getDate("skssqz")));

            FormShowParameter param = new FormShowParameter();
            NewTemplateEnum newTemplateEnum = NewTemplateEnum.getEnumByType("iit_zhsd_sbb");
            param.setFormId(newTemplateEnum.getEditPage());
            param.setCustomParams(custom);
            param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(param);
        }
    }
}

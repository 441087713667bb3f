/*
 * Drives the declaration report list: refreshing after new, and the two trial operations ybss and
 * ybssfk on a single temporary-saved bill. ybss calls the remote PersonalYbssMservice with the
 * bill's key fields and marks the bill with sszt 1. ybssfk first shows a confirm dialog that
 * carries those fields as JSON, then dispatches a realtime YbssFkTask job when the user answers
 * Yes. packageData makes sszt a hyperlink only on rows whose sszt is 3. Clicking that link opens
 * the latest matching tsate_declare_record message form.
 */
package kd.taxc.tiit.formplugin.taxdeclare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.multidimension.MultiDiConstant;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * 申报表列表插件
 */
public class GrsdsZhsdSbbListPlugin extends AbstractListPlugin {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // 为了刷新界面
        if (operateKey.equals("new")){
            BillList control = this.getControl("billlistap");
            control.refresh();
        }

        // customValueMap is filled only by the ybss/ybssfk branch; it carries the bill's key
        // fields as strings to the remote service or the confirm dialog.
        Map<String, String> customValueMap = new HashMap<>();
        String billno = "";
        Long orgId = 0L;
        List<Long> ids = null;

        if (Arrays.asList("ybss", "ybssfk").contains(operateKey)) {
            BillList billlist = this.getControl("billlistap");
            ListSelectedRowCollection list = billlist.getSelectedRows();

            // Both operations need exactly one selected row. None or several stop here with a tip,
            // so the ybssfk confirm below is never shown in that case.
            if(list == null || list.size() != 1){
                getView().showTipNotification(ResManager.loadKDString("请选择一条数据。","GrsdsZhsdSbbListPlugin_0", "taxc-tiit", new Object[0]));
                return;
            }
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("tiit_zhsd_sbb_list");
            DynamicObject[] collection = BusinessDataServiceHelper.load(list.getPrimaryKeyValues(), dataEntityType);

            // Every loaded row must have billstatus A, the status the message calls temporary
            // save; the first row with any other status ends the operation.
            for (DynamicObject obj : collection) {
                if(!"A".equals(obj.getString("billstatus"))){
                    getView().showErrorNotification(ResManager.loadKDString("仅支持“单据状态”为“暂存”的数据进行税局试算。","GrsdsZhsdSbbListPlugin_1", "taxc-tiit", new Object[0]));
                    return;
                }
            }
            DynamicObject object = collection[0];
            billno = object.getString("billno");
            // The org and template type are read through reference paths (org.id,
            // templatetype.number), and the model id comes from MultiDiConstant.DEFAULT_MODEL.
            customValueMap.put("modelid", String.valueOf(MultiDiConstant.DEFAULT_MODEL));
            customValueMap.put("id", object.getString("id"));
            customValueMap.put("org", object.getString("org.id"));
            customValueMap.put("skssqq", object.getString("skssqq"));
            customValueMap.put("skssqz", object.getString("skssqz"));
            customValueMap.put("nsrsbh", object.getString("nsrsbh"));
            customValueMap.put("templatetype", object.getString("templatetype.number"));

            if("ybss".equals(operateKey)){
                // An sszt of 1 marks a trial calculation in progress and blocks a second request
                // for the same bill.
                if("1".equals(object.getString("sszt"))){
                    getView().showErrorNotification(String.format(ResManager.loadKDString("“申报表编号：%s”正在进行税局试算中，请勿重复操作。","GrsdsZhsdSbbListPlugin_7", "taxc-tiit", new Object[0]), billno));
                    return ;
                }
                getView().showSuccessNotification(String.format(ResManager.loadKDString("“申报表编号：%s”进行税局试算操作成功。","GrsdsZhsdSbbListPlugin_6", "taxc-tiit", new Object[0]), billno));
                // The success notice is shown before this call. Afterward sszt is set to 1 and the
                // bill is saved, so later ybss requests on it are refused.
                DispatchServiceHelper.invokeBizService("taxc", "tsate", "PersonalYbssMservice", "ybss", new Object[]{customValueMap});

                object.set("sszt","1");
                SaveServiceHelper.update(collection);
            }
        }

        // Reached for ybssfk only after the checks above have passed, so the map already holds the
        // selected bill's fields.
        if("ybssfk".equals(operateKey)){
            reConfirmTips(customValueMap);
        }
    }

    /**
     * 再次确认提示信息
     */
    private void reConfirmTips(Map<String, String> customValueMap) {
        // The callback id ybssfk routes the answer to confirmCallBack. The map travels as JSON in
        // the dialog's custom value and is read back from there.
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("ybssfk", this);
        // 设置自定义按钮
        Map<Integer, String> btnNameMaps = new HashMap<>();
        // Button captions are keyed by MessageBoxResult values, which relabels the Cancel and Yes
        // buttons.
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消","GrsdsZhsdSbbListPlugin_2", "taxc-tiit", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认","GrsdsZhsdSbbListPlugin_3", "taxc-tiit", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        String msg = ResManager.loadKDString("试算结果下载后将直接覆盖申报表的同期数据，是否确认继续操作？","GrsdsZhsdSbbListPlugin_4", "taxc-tiit", new Object[0]);
        // 弹出
        this.getView().showConfirm(msg, null, options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps,
                SerializationUtils.toJsonString(customValueMap));
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        // Only a Yes on the ybssfk dialog starts the job; the notice asks the user to refresh
        // later because the job runs on its own.
        if(e.getResult() == MessageBoxResult.Yes){
            String customValue = e.getCustomVaule();
            if("ybssfk".equals(e.getCallBackId())){
                Map<String, String> originParams = JsonUtil.fromJson(customValue, Map.class);
                submitJob(originParams);
                this.getView().showSuccessNotification(ResManager.loadKDString("数据覆盖中，请稍后刷新界面查看覆盖结果。","GrsdsZhsdSbbListPlugin_5", "taxc-tiit", new Object[0]));
            }
        }


        // The list refreshes after every dialog closes, whatever the answer.
        BillList billlist = this.getControl("billlistap");
        billlist.refresh();

    }

    @SuppressWarnings("deprecation")
    private static String submitJob(Map<String, String> originParams) {
        // The string map is copied into an Object-valued map for the job parameters.
        Map<String, Object> params = new HashMap<>(8);
        params.putAll(originParams);
        // A realtime job runs task class YbssFkTask in app tsate as the current user. Its id is DS
        // followed by the current milliseconds, and the value returned by JobClient.dispatch is
        // passed back.
        JobInfo job = new JobInfo();
        job.setJobType(JobType.REALTIME);
        job.setTaskClassname("kd.taxc.tsate.formplugin.task.YbssFkTask");
        job.setRunByUserId(Long.parseLong(RequestContext.get().getUserId()));
        job.setAppId("tsate");
        job.setId("DS" + System.currentTimeMillis());
        job.setParams(params);
        return JobClient.dispatch(job);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // The row's primary key is read before the field check. Only clicks on sszt are handled,
        // and they cancel the default link behaviour.
        Object primaryKeyValue = ((BillListHyperLinkClickEvent) args.getHyperLinkClickEvent()).getCurrentRow().getPrimaryKeyValue();
        if ("sszt".equals(args.getHyperLinkClickEvent().getFieldName())) {
            args.setCancel(true);
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("tiit_zhsd_sbb_list");
            DynamicObject[] collection = BusinessDataServiceHelper.load(new Object[]{primaryKeyValue}, dataEntityType);
            if (collection != null && collection.length > 0) {
                DynamicObject bill = collection[0];
                // Finds tsate_declare_record entries for this bill with execute status 3 and type
                // YBSSFK; the newest one is opened.
                DynamicObjectCollection objs = queryBySbbIdExecuteStatusDescByCreateTime(
                        bill.getString("id"),
                        "3",
                        "YBSSFK");
                if (!CollectionUtils.isEmpty(objs)) {
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put("nsrsbh",bill.getString("nsrsbh"));
                    // Opens the newest record in form tsate_msg_yjbs, passing the bill's nsrsbh,
                    // with no caption and no close callback.
                    showTargetForm(objs.get(0).getLong("id"), "tsate_msg_yjbs",null, customParams,false);
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("暂无任务提示信息。","GrsdsZhsdSbbListPlugin_8", "taxc-tiit", new Object[0]));
                }
            }
        }
    }

    /**
     * 根据申报表id、执行状态、执行类型按创建时间倒序查询
     */
    private static DynamicObjectCollection queryBySbbIdExecuteStatusDescByCreateTime(String sbbid, String status, String executeType) {
        // Sorted by createtime descending, so the first row is the latest; only id is selected.
        return QueryServiceHelper.query("tsate_declare_record", "id",
                new QFilter[]{
                        new QFilter("sbbid", "=", sbbid).and("executestatus", "=", status).and("executetype", "=", executeType)
                },"createtime desc");
    }

    /**
     * Opens a bill form read-only and modal under this list page. The caption is set only when it
     * is not blank, the close callback commonclose only when callback is true, and custom params
     * only when they are not null.
     */
    private void showTargetForm(Long pkId,String formId,String caption,Map<String, Object> customParams,boolean callback){
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setFormId(formId);
        if(StringUtils.isNotBlank(caption)){
            showParameter.setCaption(caption);
        }

        if (callback){
            CloseCallBack closeCallBack = new CloseCallBack(this, "commonclose");
            showParameter.setCloseCallBack(closeCallBack);
        }

        showParameter.setParentPageId(getView().getPageId());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setPkId(pkId);

        if(customParams != null){
            showParameter.setCustomParams(customParams);
        }

        getView().showForm(showParameter);
    }


    @Override
    public void packageData(PackageDataEvent e) {
        // Any sszt other than 3, including null, puts sszt in the no-link keys. So the hyperlink
        // handled in billListHyperLinkClick appears only on rows with sszt 3.
        DynamicObject data = e.getRowData();
        // 仅状态为3时可点击超链接
        String sszt = data.getString("sszt");

        //设置字段不可超链接
        List<String> nolinks = new ArrayList<>(12);

        if(!StringUtils.equals("3",sszt)){
            nolinks.add("sszt");
        }

        // setNoLinkKey is called only when there is something to disable.
        if (nolinks.size()>0){
            e.setNoLinkKey(nolinks);
        }
    }

}

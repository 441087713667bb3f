/*
 * List plugin that overwrites selected personnel collection records with matching user base info.
 * Clicking synchronizedata checks that all selected rows share one main org, then opens
 * tdm_synchronizedata modally with that org id and the callback id "synchronize". When the form
 * closes with a non-empty map, closedCallBack loads the currently selected records and queries
 * tdm_userbaseinfo by the returned org, a one-month window from the returned date, and the
 * selected card numbers. Any matches go to synchronizeUser, which copies field values by card
 * number and saves.
 */
package kd.taxc.tiit.formplugin.informationsubmission.personnel;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * @Description : 人员信息同步数据列表插件类
 */
public class SynchronizeDataListPlugin extends AbstractListPlugin {

    /*
     *  人员信息采集实体标识
     */
    private static final String TIIT_GATHER_PERSONNEL = "tiit_gather_personnel";
    /*
     * 基础信息不更新字段
     */
    private static final String[] removeStrs = {"status","creator","modifier","enable","createtime","modifytime","number","personstate","masterid","submissionstate","idvalidstate"};


    @Override
    public void registerListener(EventObject e) {
        this.addItemClickListeners("synchronizedata");
        super.registerListener(e);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        if(Objects.equals("synchronizedata",itemKey)){
            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            // An empty selection returns silently, with no message.
            if(selectedRows.size()==0){
                return;
            }
            if(selectedRows.size()>1){
                // With several rows, their main org ids go into a set; more than one distinct id
                // stops the action with a tip, so the dialog always receives a single org.
                Set<Long> collect = selectedRows.stream().map(row -> row.getMainOrgId()).collect(Collectors.toSet());
                if(collect.size()>1){
                    this.getView().showTipNotification(ResManager.loadKDString(
                            "请勾选同一税务组织的数据。", "SynchronizeDataListPlugin_0", "taxc-tiit", new Object[0]));
                    return;
                }
            }
            FormShowParameter showParameter = new FormShowParameter();
            // The first row's org stands for the whole selection, which the check above makes
            // valid.
            Long orgId = selectedRows.get(0).getMainOrgId();
            showParameter.setCustomParam("orgid",orgId);
            showParameter.setFormId("tdm_synchronizedata");
            // closedCallBack matches this action id to recognise the dialog's return.
            showParameter.setCloseCallBack(new CloseCallBack(this,"synchronize"));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String callBackId = closedCallBackEvent.getActionId();
        if(Objects.equals("synchronize",callBackId) && Objects.nonNull(closedCallBackEvent.getReturnData())){
            /*
            * orgId 选择组织 Id
            * updatedate 更新日期
            * */
            Map map = (Map) closedCallBackEvent.getReturnData();
            // An empty map skips the sync entirely.
            if(map.size()>0){
                //当前选择的数据
                ListSelectedRowCollection selectedRows = this.getSelectedRows();
                Object[] array = selectedRows.stream().map(u -> u.getPrimaryKeyValue()).toArray();
                DynamicObject[] tiitPerson = BusinessDataServiceHelper.load(array, MetadataServiceHelper.getDataEntityType(TIIT_GATHER_PERSONNEL));//获取人员信息采集数据
                // Card numbers of the selected records are the match key; duplicates collapse in
                // the set.
                Set<String> idnoSet = Arrays.stream(tiitPerson).map(person -> person.getString("cardno")).collect(Collectors.toSet());//根据身份证号筛选
                // The map must hold orgId as a String and updatedate as a Date, or these casts
                // fail.
                Long orgId = Long.parseLong((String) map.get("orgId"));
                Date updatedate = (Date) map.get("updatedate");
                QFilter qFilter = new QFilter("org.id", "=", orgId);
                qFilter.and("updatedate", ">=", updatedate);
                // The window is half-open: from updatedate inclusive to one month later exclusive.
                qFilter.and("updatedate", "<", DateUtils.addMonth(updatedate, 1));
                qFilter.and("cardno","in",idnoSet);//根据身份证号筛选
                //查询人员信息
                DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tdm_userbaseinfo", "id", qFilter.toArray());
                // Only ids are queried here; synchronizeUser loads the full objects. With no
                // match, nothing is saved and a tip is shown.
                if(dynamicObjects.size()>0){
                    //同步选中的人员数据
                    synchronizeUser(dynamicObjects, tiitPerson);
                    // The refresh makes the list show the saved values.
                    this.getView().invokeOperation("refresh");
                    this.getView().showSuccessNotification(ResManager.loadKDString("同步数据操作完成。",
                            "SynchronizeDataListPlugin_1", "taxc-tiit", new Object[0]));
                }else{
                    this.getView().showTipNotification(ResManager.loadKDString(
                            "当前组织无对应身份证号的人员信息同步数据。", "SynchronizeDataListPlugin_2", "taxc-tiit", new Object[0]));
                }
            }
        }
    }

    /**
     * 同步人员数据方法
     */
    private void synchronizeUser(DynamicObjectCollection tdmUser,DynamicObject[] tiitPerson) {
        // Loads the full tdm_userbaseinfo objects for the queried ids.
        DynamicObject[] tdmUserbaseinfos = BusinessDataServiceHelper.load(tdmUser.stream().map(u -> u.get("id")).toArray(), MetadataServiceHelper.getDataEntityType("tdm_userbaseinfo"));
        //人员数据根据身份证号码分类，理论上身份证号码不能重复，不能用toMap 会报key重复
        Map<String, List<DynamicObject>> group = Arrays.stream(tdmUserbaseinfos).collect(Collectors.groupingBy(u -> u.getString("cardno")));
        // Field names come from the tiit_gather_personnel metadata but are read from the
        // tdm_userbaseinfo objects under the same names.
        Set<String> fieldNames = MetadataServiceHelper.getDataEntityType(TIIT_GATHER_PERSONNEL).getAllFields().keySet();//查询字段名字

        if(fieldNames.size()>0){
            // Fields in removeStrs keep their own values, among them the two state fields that are
            // reset explicitly below.
            fieldNames.removeAll(Arrays.asList(removeStrs));//移除不需要更新字段
            for (DynamicObject personnel : tiitPerson) {
                List<DynamicObject> source = group.get(personnel.getString("cardno"));
                // Records with no match keep their values but are still passed to save with the
                // rest.
                if(source!=null && source.size()>0){
                    for (String fieldName : fieldNames) {
                        Object left = source.get(0).get(fieldName);
                        Object right = personnel.get(fieldName);
                        // Only differing values are set, so equal fields are not rewritten.
                        if (!Objects.equals(left, right)) {
                            personnel.set(fieldName, left);
                        }
                    }
                    // Each matched record then gets submissionstate and idvalidstate reset to "0";
                    // since both are excluded from the copy loop, nothing overwrites this reset.
                    personnel.set("submissionstate", "0");//将提交状态 清空
                    personnel.set("idvalidstate", "0");//将身份证有效状态更新
                }
            }
            //保存人员信息
            SaveServiceHelper.save(tiitPerson);
        }
    }
}

/*
 * Dialog plugin for picking an organisation, tax office and declaration date; it lists the
 * previous month's income-and-deduction bills and, on OK, returns the chosen organisation, tax
 * authority and declare month to the parent form. afterCreateNewData picks a default organisation
 * from the current user's permitted taxpayer organisations and fills in its tax office.
 * propertyChanged reloads the grid whenever the organisation, tax office or date changes.
 * refreshEntryEntity rebuilds the grid from SrjjcDraftService.querySrjjcSrData, and click refuses
 * to return anything while the grid is empty.
 */
package kd.taxc.tiit.formplugin.incomededuct;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.license.plugin.common.AbstractLicenseCheckBillPlugin;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.tiit.business.zhsd.srjjcdg.SrjjcDraftService;

/**
 * 根据收入及减除表生成申报表的面板
 *
 */
public class GenerateSbbDialogPlugin extends AbstractLicenseCheckBillPlugin {

    private static final String ORG = "org";
    private static final String TAXOFFICE = "taxoffice";
    private static final String DECLAREDATE = "declaredate";

    /**
     * These grid field names equal the column names and aliases returned by querySrjjcSrData, and
     * refreshEntryEntity copies values by the same name; a new column has to be added to both
     * lists.
     */
    private static final String FIELDS = "billno,"
            + "taxorg,"
            + "skssqq,"
            + "itemofincome,"
            + "yssr,"
            + "bqmssrhj,"
            + "sbbbillno,"
            + "sbbbillstatus,"
            + "creator,"
            + "createtime,"
            + "modifier,"
            + "modifytime";

    /**
     * Defaults to a new service; setDraftService replaces the instance that refreshEntryEntity
     * queries.
     */
    public SrjjcDraftService draftService = new SrjjcDraftService();

    public void setDraftService(SrjjcDraftService draftService) {
        this.draftService = draftService;
    }

    @Override
    public void registerListener(EventObject e) {
        // btnok is the only registered click listener, so click() handles only the OK button.
        this.addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        TaxResult<List<Long>> taxResult = TaxcCombineDataServiceHelper.
                queryTaxcMainOrgIdByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
        // These are the taxpayer organisations the current user has permission to use, and the
        // default organisation is always chosen from them.
        List<Long> orgIds = taxResult.getData();

        // 可视范围的组织为空,则不绑定数据
        if (EmptyCheckUtils.isEmpty(orgIds)) {
            // 当前没有可用的税务组织，请前往基础资料进行配置或联系管理员。
            getView().showErrorNotification(ResManager.loadKDString("当前没有可用的税务组织，请前往基础资料进行配置或联系管理员。", "GenerateSbbDialogPlugin_0", "taxc-tiit", new Object[0]));
            return;
        }

        // 从单据参数中获取组织信息
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // selectOrg must be a String holding a long; a blank or missing value falls back to the
        // request's current org.
        String selectOrg = (String)customParams.get("selectOrg");
        Long orgId = StringUtils.isNotBlank(selectOrg)?Long.parseLong(selectOrg):RequestContext.get().getOrgId();
        //判断选中组织是否在组织范围内
        if(!orgIds.contains(orgId)){
            // Choosing a fallback: with permitted [10, 20], selectOrg "30" and current org 20, the
            // result is 20; if the current org is also not permitted, or selectOrg is blank, the
            // first permitted org is used.
            if (StringUtils.isNotBlank(selectOrg)){
                if(!orgIds.contains(RequestContext.get().getOrgId())){
                    orgId = orgIds.get(0);
                }else{
                    orgId = RequestContext.get().getOrgId();
                }
            }else{
                orgId = orgIds.get(0);
            }
        }
        // 税务机关
        TaxResult<DynamicObject> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId);
        if (result.isSuccess() && result.getData() != null) {
            String orgName = result.getData().getString("orgid.name");
            // When the organisation has not enabled individual income tax, the method returns
            // before the org field is set, leaving the dialog without an organisation or grid
            // rows.
            if(!checkTaxtype(orgName, orgId)) return;
        }
        // 赋值默认组织
        this.getModel().setValue(ORG, orgId);
        // Without tax main data, the org is set but the tax office stays empty and the grid is not
        // loaded.
        if(result.getData() != null){
            DynamicObject taxoffice = result.getData().getDynamicObject(TAXOFFICE);
            this.getModel().setValue(TAXOFFICE, taxoffice);
            // The grid fills only if a declaration date is already set; otherwise this call leaves
            // it unchanged.
            this.refreshEntryEntity();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        if (ORG.equals(name)) {
            // Only the first change in the change set is read.
            DynamicObject org = (DynamicObject) e.getChangeSet()[0].getNewValue();
            // A cleared organisation becomes id 0, which the tax office query and the grid refresh
            // then use.
            long orgId = org != null ? org.getLong("id") : 0;
            if(org != null && !checkTaxtype(org.getString("name"), orgId)){
                // A rejected organisation is cleared from the field instead of being kept.
                getModel().setValue("org",null);
                return;
            }
            // 查询税务机关
            TaxResult<DynamicObject> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId);
            if (taxResult.isSuccess() && taxResult.getData() != null) {
                this.getModel().setValue(TAXOFFICE, taxResult.getData().get(TAXOFFICE));
            }else{
                this.getModel().setValue(TAXOFFICE, null);
            }
            //刷新分录数据
            this.refreshEntryEntity();
        } else if (TAXOFFICE.equals(name) || DECLAREDATE.equals(name)) {
            // A tax office or date change only reloads the grid; it does not touch the
            // organisation.
            this.refreshEntryEntity();
        }
    }

    /**
     * 判断税务组织当前是否启用个人所得税
     */
    private boolean checkTaxtype(String orgName, long orgId){
        Boolean grsdsEnable = TaxcMainDataServiceHelper.checkGrsdsTaxCardIsEnable(orgId);
        // Unboxing the Boolean here means a null result would throw NullPointerException.
        if(!grsdsEnable){
            this.getView().showErrorNotification(String.format(ResManager.loadKDString("“税务组织：%s”未启用个人所得税，无法生成申报表。", "GenerateSbbDialogPlugin_4", "taxc-tiit", new Object[0]),orgName));
            return false;
        }
        return true;
    }

    /**
     * 刷新分录信息
     */
    private void refreshEntryEntity() {
        DynamicObject entity = this.getModel().getDataEntity();
        // The "_id" reads return 0 when the field is empty.
        long orgId = entity.getLong(ORG + "_id");
        long taxofficeId = entity.getLong(TAXOFFICE + "_id");
        Date declaredate = entity.getDate(DECLAREDATE);
        // Without a declaration date the existing rows stay as they are, because the query needs
        // the date to find the previous month.
        if (declaredate != null) {
            //加载上期数据
            List<DynamicObject> dynamicObjects = draftService.querySrjjcSrData(orgId, taxofficeId, declaredate);
            //清空分录
            this.getModel().deleteEntryData("entryentity");
            // beginInit and endInit wrap the bulk fill so the values are loaded as initial data,
            // and updateView then redraws the grid.
            this.getModel().beginInit();
            for (DynamicObject dynamicObject : dynamicObjects) {
                int row = this.getModel().createNewEntryRow("entryentity");
                for (String field : FIELDS.split(",")) {
                    // Each grid cell takes the query value of the same name, which works because
                    // the query aliases match FIELDS.
                    this.getModel().setValue(field.trim(), dynamicObject.get(field), row);
                }
            }
            this.getModel().endInit();
            this.getView().updateView("entryentity");
        }
    }

    @Override
    public void click(EventObject evt) {
        int rowCount = this.getModel().getEntryRowCount("entryentity");
        // Returning with an empty grid would hand the parent a period that has no bills to
        // declare, so the OK button is refused.
        if (rowCount == 0) {
            // 收入及减除表中可供申报的数据为空，无法生成申报表。
            this.getView().showTipNotification(ResManager.loadKDString("收入及减除表中可供申报的数据为空，无法生成申报表。", "GenerateSbbDialogPlugin_1", "taxc-tiit", new Object[0]));
            return;
        }
        //返回值
        Map<String, Object> custom = new HashMap<>();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Organisation and tax office ids are returned as strings, and the declaration date is
        // formatted by DateUtils.format.
        custom.put("orgid", dataEntity.getString("org_id"));
        custom.put("taxauthority", dataEntity.getString("taxoffice_id"));
        custom.put("declaremonth", DateUtils.format(dataEntity.getDate("declaredate")));
        // The data is handed to the parent before the dialog closes, so the parent's close
        // callback can read it.
        this.getView().returnDataToParent(custom);
        this.getView().close();
    }
}

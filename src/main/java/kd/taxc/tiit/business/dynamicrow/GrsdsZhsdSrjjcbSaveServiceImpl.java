/*
 * Loads the declaration record named by the request's "Id", copies two totals (yssr and bqmssrhj)
 * from the submitted report data onto it, and saves it. Which pair of totals is copied depends on
 * the income item. saveBusinessData drives the flow. calcHjAmount only changes the loaded object
 * in memory, so the save has to come after it for the totals to persist.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;

public class GrsdsZhsdSrjjcbSaveServiceImpl implements DeclareReportSaveService {

  /**
   * These four ID constants are matched against the "tpo_declare_main_tsc#itemofincome" value in
   * resultData to choose which count row supplies the totals.
   */
  private static final String GZXJ = "2152190005123113984"; //工资薪金
  private static final String YCXJJ = "2152190005123113985"; //全年一次性奖金
  private static final String YBLWBC = "2152190005123113986"; //一般劳务报酬
  private static final String FLYZBTLWBC = "2152190005123113987";

  @Override
  public BaseResult saveBusinessData(Map<String, Object> requestParams,
      Map<String, Object> resultData) {
    // "Id" must be present and its text must parse as a long, otherwise an exception is thrown
    // before anything is loaded.
    Long id = Long.parseLong(requestParams.get("Id").toString());
    DynamicObject kjDeclMainNew = BusinessDataServiceHelper.loadSingle(id,
        "tiit_zhsd_srjjcb_list");
    // Mutates kjDeclMainNew in place; nothing is written until the save on the next line.
    calcHjAmount(kjDeclMainNew, resultData);
    SaveServiceHelper.save(new DynamicObject[]{kjDeclMainNew});
    return BaseResult.ok();
  }

  /**
   * 生成合计金额数据
   * @param kjDeclMainNew 申报表
   * @param resultData 申报表数据
   */
  private static void calcHjAmount(DynamicObject kjDeclMainNew, Map<String, Object> resultData) {
    // Keys in resultData have the form "table#field", so each lookup below names both the row
    // table and the field within it.
    String itemofincome = (String)resultData.get("tpo_declare_main_tsc#itemofincome");
    // When no income item is present the record keeps its previous totals, though it is still
    // saved by the caller.
    if (itemofincome != null){
      // An income item that matches none of the constants writes "0.00" to both fields.
      String yssr = "0.00";
      String bqmssrhj = "0.00";
      if (GZXJ.equals(itemofincome)){
        yssr = (String)resultData.get("srjjcb_gzxjsd_count#srjjcb_bqsr");
        bqmssrhj = (String)resultData.get("srjjcb_gzxjsd_count#srjjcb_bqmssr");
      }else if (YCXJJ.equals(itemofincome)){
        yssr = (String)resultData.get("srjjcb_qnycxjjsd_count#srjjcb_qnycxjje");
        bqmssrhj = (String)resultData.get("srjjcb_qnycxjjsd_count#srjjcb_mssr");
      }else if (YBLWBC.equals(itemofincome) || FLYZBTLWBC.equals(itemofincome)){
        yssr = (String)resultData.get("srjjcb_lwbcsd_count#srjjcb_sr");
        bqmssrhj = (String)resultData.get("srjjcb_lwbcsd_count#srjjcb_mssr");
      }
      kjDeclMainNew.set("yssr", yssr);
      kjDeclMainNew.set("bqmssrhj", bqmssrhj);
    }
  }
}

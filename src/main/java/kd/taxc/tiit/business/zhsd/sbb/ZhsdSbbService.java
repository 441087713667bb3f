/*
 * Helpers for the tiit_zhsd_sbb_list form. getBillNumber asks the code rule service for a bill
 * number. getZhsdYbtseByIncomeGroup reads a declaration's stored dynamic rows and sums an amount
 * per income item. getTaxoffice resolves an organization's tax office id. The methods share no
 * state.
 */
package kd.taxc.tiit.business.zhsd.sbb;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareDataServiceHelper;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.tiit.business.dynamicrow.CommonQueryService;

public class ZhsdSbbService {

  public static final String TIIT_ZHSD_SBB_LIST = "tiit_zhsd_sbb_list";

  /**
   * 生成单据编号
   * @param startDate  开始日期
   * @param endDate    结束日期
   * @param orgId      组织机构id
   * @return 单据编号
   */
  public String getBillNumber(Date startDate, Date endDate, String orgId){
  	ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);

    // The new object is never saved. It only carries org, skssqq and skssqz so the code rule can
    // use them when building the number.
    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(TIIT_ZHSD_SBB_LIST);
    dynamicObject.set("org",orgId);
    dynamicObject.set("skssqq",startDate);
    dynamicObject.set("skssqz",endDate);
  	return codeRuleService.getNumber(TIIT_ZHSD_SBB_LIST, dynamicObject, null);
  }


  /**
   * 获取综合所得应补退税（按所得项目汇总）
   * @param sbbid 申报表id
   * @return Map<sdxm,se>
   */
  public Map<String, String> getZhsdYbtseByIncomeGroup(String sbbid) {
      Map<String, String> result = new HashMap<>(16);

      // sbbid must parse as a long. A failed query or null data leaves the result map empty.
      TaxResult<DeclareResponseModel> taxResult = DeclareDataServiceHelper.queryDeclareData(
          MultiTableEnum.TSCOO1.getModelId(), Long.parseLong(sbbid));
      if (taxResult.isSuccess() && taxResult.getData() != null) {
          DeclareResponseModel data = taxResult.getData();

          List<DynamicRowModel> dynRowList = data.getDynRowList();
          //Map<DynaId, Map<FieldId, V>>
        CommonQueryService queryService = new CommonQueryService();
        // Keeps only fields whose key contains "zhsdsbb_kj_1#". Each inner map is one row of
        // values keyed by field.
        Map<String, Map<String, String>> strValueMap = queryService.transformRowDataNew(dynRowList,
          Long.parseLong(sbbid), 0L, (s) -> s.contains("zhsdsbb_kj_1#"));
          Map<String, List<Map<String, String>>> collect = strValueMap.values()
          .stream()
          .collect(Collectors.groupingBy(i -> i.getOrDefault("zhsdsbb_gg_sdxm", "0")));
          for (Map.Entry<String, List<Map<String, String>>> stringListEntry : collect.entrySet()) {
              String key = stringListEntry.getKey();
              List<Map<String, String>> value = stringListEntry.getValue();
              // Missing amounts count as 0.00. For example, rows for one item with 10.50, 2.00 and
              // no value give "12.50"; toPlainString keeps the output free of exponent notation.
              BigDecimal ybtse = value.stream()
                  .map(i -> i.getOrDefault("zhsdsbb_kj_ybtse", "0.00"))
                  .map(i -> new BigDecimal(i))
                  .reduce(BigDecimal.ZERO, BigDecimal::add);
              result.put(key, ybtse.toPlainString());
          }
      }

      return result;
  }


  public Long getTaxoffice(long orgid){
    TaxResult<List<Long>> listTaxResult = TaxcMainDataServiceHelper.queryTaxOfficeIdByOrgId(Collections.singletonList(orgid));
    // Only the first returned id is used. 0L is returned when the query fails or finds no office.
    if (listTaxResult.isSuccess() && listTaxResult.getData().size() > 0){
      return listTaxResult.getData().get(0);
    }
    return 0L;
  }
}

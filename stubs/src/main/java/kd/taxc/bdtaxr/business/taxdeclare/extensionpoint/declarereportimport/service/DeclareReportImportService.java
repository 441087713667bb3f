// Stand-in for the tax base library's import extension point of a declare template.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportimport.vo.DynRowVo;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public interface DeclareReportImportService {
    ValidDataResultVo validExcelDataBeforeSave(Map<String, String> excelDataMap, DynamicObject templateContent, ImportDataVo importDataVo,
            Map<String, String> resultMap);

    List<DynRowVo> getDynRowList(String sheetName, Map<String, String> excelDataMap);

    void afterImportData(ImportDataVo importDataVo, Map<String, String> resultMap);
}

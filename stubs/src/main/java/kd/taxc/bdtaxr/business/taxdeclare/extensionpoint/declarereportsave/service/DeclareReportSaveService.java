// Stand-in for the tax base library's save extension point of a declare template.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.dto.TaxDeclareSaveDataDto;

public interface DeclareReportSaveService {
    BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData);

    default TaxDeclareSaveDataDto beforeSave(TaxDeclareSaveDataDto saveDataDto, DeclareRequestModel requestModel) {
        return saveDataDto;
    }
}

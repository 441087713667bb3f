// Stand-in for the tax base library's calculation extension point of a declare template.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declaredynamicrowcalculate.service;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.param.DeclareDynamicRowCalculateServiceParam;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;

public interface DeclareDynamicRowCalculateService {
    DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterRefresh(DeclareRequestModel requestModel, DeclareResponseModel responseModel);

    DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(DeclareDynamicRowCalculateServiceParam param);

    DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterAddRow(DeclareDynamicRowCalculateServiceParam params);

    /** The cell-change hook with the old and hidden data; by default it changes nothing. */
    default DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(Map<String, String> changeCellMap, DeclareRequestModel requestModel,
            DeclareResponseModel responseModel, Map<String, String> oldData, Map<String, String> hiddenSheetData) {
        return new DeclareDynamicRowCalculateServiceResult(new HashMap<>(), new HashMap<>(), new HashMap<>());
    }
}

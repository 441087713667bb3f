// Stand-in for the tax base library's stored declarations.
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.ArrayList;
import java.util.List;

import harness.Declaration;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class DeclareDataServiceHelper {
    public static TaxResult<DeclareResponseModel> queryDeclareData(String modelId, Long id) {
        return TaxResult.ok(Declaration.stored(id));
    }

    public static TaxResult<List<DeclareResponseModel>> queryDeclareDataByIds(String modelId, List<Long> ids) {
        List<DeclareResponseModel> result = new ArrayList<>();
        for (Long id : ids) {
            DeclareResponseModel model = Declaration.stored(id);
            if (model != null) {
                result.add(model);
            }
        }
        return TaxResult.ok(result);
    }
}

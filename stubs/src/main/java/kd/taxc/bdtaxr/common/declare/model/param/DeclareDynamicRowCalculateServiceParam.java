// Stand-in for the tax base library's calculation input.
package kd.taxc.bdtaxr.common.declare.model.param;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;

public class DeclareDynamicRowCalculateServiceParam {
    private final Map<String, String> changeCellMap;
    private final DeclareRequestModel requestModel;
    private final DeclareResponseModel responseModel;
    private final String dynamicRowNo;
    private final int addRowSize;

    public DeclareDynamicRowCalculateServiceParam(Map<String, String> changeCellMap, DeclareRequestModel requestModel,
            DeclareResponseModel responseModel, String dynamicRowNo, int addRowSize) {
        this.changeCellMap = changeCellMap;
        this.requestModel = requestModel;
        this.responseModel = responseModel;
        this.dynamicRowNo = dynamicRowNo;
        this.addRowSize = addRowSize;
    }

    public Map<String, String> getChangeCellMap() {
        return changeCellMap;
    }

    public DeclareRequestModel getRequestModel() {
        return requestModel;
    }

    public DeclareResponseModel getResponseModel() {
        return responseModel;
    }

    /** The cells after this change. */
    public Map<String, String> getNewData() {
        return responseModel.getData();
    }

    public String getDynamicRowNo() {
        return dynamicRowNo;
    }

    public int getAddRowSize() {
        return addRowSize;
    }
}

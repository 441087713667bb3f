// Stand-in for the tax base library's declaration request: org, period and the form's main values.
package kd.taxc.bdtaxr.common.declare.model.request;

import java.util.HashMap;
import java.util.Map;

public class DeclareRequestModel {
    private Long orgId;
    private String skssqq;
    private String skssqz;
    private String customEvent;
    private Map<String, String> businessMap = new HashMap<>();
    private Map<String, Object> extendParams = new HashMap<>();

    public DeclareRequestModel(Long orgId, String skssqq, String skssqz) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public Map<String, String> getBusinessMap() {
        return businessMap;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }
}

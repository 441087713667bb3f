// Stand-in for the host's call to another app's service: the call is recorded in harness.Calls.
package kd.bos.servicehelper;

import java.util.Arrays;

import harness.Calls;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Calls.LOG.add("service " + cloudId + "/" + appId + "/" + serviceName + "." + methodName + " " + Arrays.toString(params));
        return null;
    }
}

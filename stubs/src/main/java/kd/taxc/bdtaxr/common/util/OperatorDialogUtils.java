// Stand-in for the tax base library's operation log: entries go to harness.Calls.
package kd.taxc.bdtaxr.common.util;

import harness.Calls;

public class OperatorDialogUtils {
    public static void operateDialog(String appId, String formId, String operateName, String description) {
        Calls.LOG.add("log " + appId + "/" + formId + " " + operateName + ": " + description);
    }

    public static void operateDialogByAppid(String appId, String entityNumber, String operateKey, String description) {
        Calls.LOG.add("log " + appId + "/" + entityNumber + " " + operateKey + ": " + description);
    }
}

// Stand-in for the host's service registry: the code rule service only.
package kd.bos.service;

import kd.bos.coderule.api.ICodeRuleService;

public class ServiceFactory {
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ICodeRuleService.class) {
            return (T) ICodeRuleService.INSTANCE;
        }
        throw new IllegalArgumentException("stand-in: no service " + type.getName());
    }
}

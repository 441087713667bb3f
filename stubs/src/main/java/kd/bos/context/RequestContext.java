// Stand-in for the host's request context: the seeded user and org.
package kd.bos.context;

import harness.Store;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return Store.userId();
    }

    public String getUserId() {
        return String.valueOf(Store.userId());
    }

    public long getOrgId() {
        return Store.orgId();
    }
}

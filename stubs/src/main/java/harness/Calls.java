// Stand-in record of calls to services of other apps (trial service, jobs) and of operation logs.
package harness;

import java.util.ArrayList;
import java.util.List;

public final class Calls {
    public static final List<String> LOG = new ArrayList<>();

    private Calls() {
    }
}

// Stand-in for the tax base library's formula service, handing on to fel.
package kd.taxc.bdtaxr.common.refactor.formula.cal;

import com.greenpineyu.fel.FelEngineImpl;

public class FelService {
    public static Object eval(String expression) {
        return new FelEngineImpl().eval(expression);
    }
}

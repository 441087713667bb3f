// Stand-in for the tax base library's default declaration model.
package kd.taxc.bdtaxr.common.multidimension;

public class MultiDiConstant {
    public static final String DEFAULT_MODEL = "tsc001";
}

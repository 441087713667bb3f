// Stand-in for the host's compare operators.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
}

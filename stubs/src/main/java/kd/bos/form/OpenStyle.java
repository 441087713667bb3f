// Stand-in for the host's open style.
package kd.bos.form;

public class OpenStyle {
    public void setShowType(ShowType showType) {
    }
}

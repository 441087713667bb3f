// Stand-in for the tax base library's multi-language text: gives back the default text.
package kd.taxc.bdtaxr.common.i18n;

public class MultiLangEnumBridge {
    private final String text;

    public MultiLangEnumBridge(String text, String resourceId, String project) {
        this.text = text;
    }

    public String loadKDString() {
        return text;
    }
}

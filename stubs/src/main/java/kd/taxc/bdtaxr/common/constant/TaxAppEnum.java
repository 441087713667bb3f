// Stand-in for the tax base library's tax apps: tiit and its category.
package kd.taxc.bdtaxr.common.constant;

public enum TaxAppEnum {
    TIIT("tiit", "grsds");

    private final String appId;
    private final String categoryCode;

    TaxAppEnum(String appId, String categoryCode) {
        this.appId = appId;
        this.categoryCode = categoryCode;
    }

    public static TaxAppEnum getEnumInstanceByAppid(String appId) {
        for (TaxAppEnum value : values()) {
            if (value.appId.equals(appId)) {
                return value;
            }
        }
        return null;
    }

    public String getCategoryCode() {
        return categoryCode;
    }
}

// Stand-in for the tax base library's declare templates and their edit pages.
package kd.taxc.bdtaxr.common.enums;

public enum NewTemplateEnum {
    IIT_ZHSD_SRJJCB("iit_zhsd_srjjcb", "tiit_zhsd_srjjcb_edit"),
    IIT_ZHSD_SBB("iit_zhsd_sbb", "tiit_zhsd_sbb_edit");

    private final String type;
    private final String editPage;

    NewTemplateEnum(String type, String editPage) {
        this.type = type;
        this.editPage = editPage;
    }

    public static NewTemplateEnum getEnumByType(String type) {
        for (NewTemplateEnum value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return null;
    }

    public String getEditPage() {
        return editPage;
    }
}

// Stand-in for the host's field control: its caption and whether it must be filled.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;

public class FieldEdit {
    private final String caption;
    private boolean mustInput;

    public FieldEdit(String caption) {
        this.caption = caption;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public LocaleString getDisplayName() {
        return new LocaleString(caption);
    }
}

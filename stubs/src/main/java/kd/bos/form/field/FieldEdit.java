// Stand-in for the host's field control: its caption and whether it must be filled.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    private final String caption;
    private boolean mustInput;

    public FieldEdit(String key, IFormView view, String caption) {
        super(key, view);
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

// Stand-in for the host's form plugin base: the events a form plugin may handle, and its view.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;

public class AbstractFormPlugin {
    private IFormView view;
    private final java.util.List<String> clickKeys = new java.util.ArrayList<>();
    private final java.util.List<String> itemKeys = new java.util.ArrayList<>();

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public <T> T getControl(String key) {
        return view.getControl(key);
    }

    /**
     * Only records the keys here, for listensToClick to read; the host instead routes clicks on
     * those controls to click.
     */
    public void addClickListeners(String... keys) {
        clickKeys.addAll(java.util.Arrays.asList(keys));
    }

    public void addItemClickListeners(String... keys) {
        itemKeys.addAll(java.util.Arrays.asList(keys));
    }

    public boolean listensToClick(String key) {
        return clickKeys.contains(key);
    }

    public boolean listensToItemClick(String key) {
        return itemKeys.contains(key);
    }

    public void preOpenForm(PreOpenFormEventArgs e) {
    }

    public void initialize() {
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void click(EventObject evt) {
    }

    public void itemClick(ItemClickEvent evt) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }
}

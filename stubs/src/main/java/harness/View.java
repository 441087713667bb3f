// Stand-in for the host's form view, and the harness actions a user takes on it.
package harness;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * Records what a form would display instead of showing it: notifications, confirm boxes and shown
 * forms go into public lists, and enable and visible calls go into maps. Plugins are built from
 * the entity's metadata and bound to this view in the constructor. The harness methods then play a
 * user's actions by calling the plugins' hooks directly, in the order the opening, click,
 * operation, confirm and close paths need.
 */
public class View implements IFormView {
    /** What a user sees: notifications as "error: ...", "tip: ...", "success: ...". */
    public final List<String> notifications = new ArrayList<>();
    public final List<Object[]> confirms = new ArrayList<>();
    public final List<FormShowParameter> shown = new ArrayList<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public Object returnData;
    public boolean closed;
    public String cancelMessage;
    /** The declaration loaded on this view, if any. */
    public Declaration declaration;

    private final MainEntityType form;
    private final FormShowParameter showParameter;
    private final View parent;
    private final Model model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Object> controls = new HashMap<>();
    private final Map<String, String> cache = new LinkedHashMap<>();
    private final String pageId = UUID.randomUUID().toString();

    private View(String formId, FormShowParameter showParameter, View parent, boolean list, DynamicObject data) {
        this.form = Store.type(formId);
        this.showParameter = showParameter;
        this.parent = parent;
        showParameter.setFormId(formId);
        this.model = new Model(this, data != null ? data : new DynamicObject(form));
        for (String name : form.plugins(list ? "listPlugins" : "formPlugins")) {
            AbstractFormPlugin plugin = Meta.create(name);
            plugin.setView(this);
            plugins.add(plugin);
        }
        if (list) {
            controls.put("billlistap", new BillList());
        }
    }

    /** Creates the view and its plugins without firing any event, so that a try begins behind preOpenForm. */
    public static View create(String formId, Map<String, Object> customParams) {
        return new View(formId, parameter(customParams), null, false, null);
    }

    private static FormShowParameter parameter(Map<String, Object> customParams) {
        FormShowParameter parameter = new FormShowParameter();
        if (customParams != null) {
            parameter.setCustomParams(new HashMap<>(customParams));
        }
        return parameter;
    }

    /** Opens a form on a new record, firing the host's opening events; a cancelled opening keeps its message. */
    public static View open(String formId, Map<String, Object> customParams) {
        return create(formId, customParams).fireOpen(true);
    }

    /** Opens a form on a stored record. */
    public static View openRecord(String formId, Object id) {
        View view = new View(formId, new FormShowParameter(), null, false, Store.load(formId, id));
        view.model.setOperationStatus("edit");
        return view.fireOpen(false);
    }

    /** Opens the list of an entity with its list plugins. */
    public static View openList(String entity, Map<String, Object> customParams) {
        return new View(entity, parameter(customParams), null, true, null).fireOpen(false);
    }

    /** Opens the last form this view showed, as its child. */
    public View openShown() {
        FormShowParameter parameter = shown.get(shown.size() - 1);
        return new View(parameter.getFormId(), parameter, this, false, null).fireOpen(true);
    }

    /** Creates the last form this view showed, as its child, without firing any event. */
    public View createShown() {
        FormShowParameter parameter = shown.get(shown.size() - 1);
        return new View(parameter.getFormId(), parameter, this, false, null);
    }

    private View fireOpen(boolean newData) {
        PreOpenFormEventArgs args = new PreOpenFormEventArgs();
        plugins.forEach(p -> p.preOpenForm(args));
        if (args.isCancel()) {
            cancelMessage = args.getCancelMessage();
            return this;
        }
        return continueOpening(newData);
    }

    /** Fires the opening events that follow preOpenForm, on a view made by create: a try that begins behind preOpenForm. */
    public View continueOpening(boolean newData) {
        EventObject event = new EventObject(this);
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(p -> p.registerListener(event));
        if (newData) {
            plugins.forEach(p -> p.afterCreateNewData(event));
        }
        plugins.forEach(p -> p.afterBindData(event));
        return this;
    }

    public boolean isOpened() {
        return cancelMessage == null;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public MainEntityType getForm() {
        return form;
    }

    @Override
    public Model getModel() {
        return model;
    }

    void firePropertyChanged(PropertyChangedArgs args) {
        plugins.forEach(p -> p.propertyChanged(args));
    }

    // ---- harness actions ----

    /** A user sets a field. */
    public void set(String field, Object value) {
        model.setValue(field, value);
    }

    public void click(String key) {
        plugins.stream().filter(p -> p.listensToClick(key)).forEach(p -> p.click(new EventObject(getControl(key))));
    }

    public void clickItem(String key) {
        plugins.stream().filter(p -> p.listensToItemClick(key)).forEach(p -> p.itemClick(new ItemClickEvent(key)));
    }

    /** Runs an operation on the form's record, or on the selected rows of a list, then afterDoOperation. */
    public Operations.Result operate(String operationKey) {
        DynamicObject[] records;
        BillList list = (BillList) controls.get("billlistap");
        if (list != null) {
            records = list.getSelectedRows().stream().map(r -> Store.load(form.getName(), r.getPrimaryKeyValue())).toArray(DynamicObject[]::new);
        } else {
            records = new DynamicObject[]{model.getDataEntity()};
        }
        Operations.Result result = Operations.run(form.getName(), operationKey, records);
        result.allMessages().forEach(this::showErrorNotification);
        plugins.forEach(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operationKey)));
        return result;
    }

    /** Answers the last confirm box. */
    public void answerConfirm(MessageBoxResult result) {
        Object[] confirm = confirms.remove(confirms.size() - 1);
        ConfirmCallBackListener listener = (ConfirmCallBackListener) confirm[1];
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result, (String) confirm[2]));
    }

    /** Closes the last form this view showed, with its return data. */
    public void closeShown(Object data) {
        FormShowParameter parameter = shown.get(shown.size() - 1);
        if (parameter.getCloseCallBack() != null) {
            parameter.getCloseCallBack().getPlugin().closedCallBack(new ClosedCallBackEvent(parameter.getCloseCallBack().getActionId(), data));
        }
    }

    /** Opens the picker of a reference field; gives the filters the listeners added. */
    public List<QFilter> openF7(String field) {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(() -> field);
        for (BeforeF7SelectListener listener : ((BasedataEdit) getControl(field)).getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        return event.getCustomQFilters();
    }

    /** Selects list rows by id; each row's main org is the record's org. */
    public void select(Object... ids) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object id : ids) {
            rows.add(row(id));
        }
        ((BillList) getControl("billlistap")).setSelectedRows(rows);
    }

    private ListSelectedRow row(Object id) {
        DynamicObject record = Store.load(form.getName(), id);
        return new ListSelectedRow(id, record == null || record.get("org") == null ? null : record.getLong("org"));
    }

    /** Clicks a link on a list row; true when the host's own opening was cancelled. */
    public boolean clickLink(String field, Object id) {
        ListSelectedRow row = row(id);
        ((BillList) getControl("billlistap")).setCurrentSelectedRowInfo(row);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(field, row));
        listPlugins().forEach(p -> p.billListHyperLinkClick(args));
        return args.isCancel();
    }

    /** Packages a list row; gives its no-link keys. */
    public List<String> packageRow(Object id) {
        PackageDataEvent event = new PackageDataEvent(Store.load(form.getName(), id));
        listPlugins().forEach(p -> p.packageData(event));
        return event.getNoLinkKey();
    }

    public void searchFilter(List<Long> mainOrgIds) {
        listPlugins().forEach(p -> p.filterContainerSearchClick(new FilterContainerSearchClickArgs(mainOrgIds)));
    }

    public List<QFilter> columnFilter(String field) {
        SetFilterEvent event = new SetFilterEvent(field);
        listPlugins().forEach(p -> p.filterColumnSetFilter(event));
        return event.getCustomQFilters();
    }

    public List<QFilter> filterF7(String field) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(field);
        listPlugins().forEach(p -> p.filterContainerBeforeF7Select(event));
        return event.getCustomQFilters();
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> result = new ArrayList<>();
        plugins.stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> result.add((AbstractListPlugin) p));
        return result;
    }

    // ---- IFormView ----

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    public void showErrorNotification(String msg) {
        notifications.add("error: " + msg);
    }

    @Override
    public void showSuccessNotification(String msg) {
        notifications.add("success: " + msg);
    }

    @Override
    public void showTipNotification(String msg) {
        notifications.add("tip: " + msg);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shown.add(parameter);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setVisible(Boolean show, String... keys) {
        for (String key : keys) {
            visible.put(key, show);
        }
    }

    /**
     * Empty body: the host would refresh the control on the client here, but nothing is rendered.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> form.isReference(k)
                ? new BasedataEdit(form.getCaption(k)) : new FieldEdit(form.getCaption(k)));
    }

    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
        // Stores the message, the listener and the custom value (null for this overload) in the
        // slots answerConfirm reads; no box is shown.
        confirms.add(new Object[]{msg, listener, null});
    }

    @Override
    public void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener,
            Map<Integer, String> btnNames, String customValue) {
        // The detail, options, type and button names are ignored; only the message, the listener
        // and the custom value are kept for answerConfirm.
        confirms.add(new Object[]{msg, listener, customValue});
    }

    @Override
    public void invokeOperation(String operationKey) {
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        closed = true;
        if (parent != null && showParameter.getCloseCallBack() != null) {
            showParameter.getCloseCallBack().getPlugin().closedCallBack(
                    new ClosedCallBackEvent(showParameter.getCloseCallBack().getActionId(), returnData));
        }
    }

    @Override
    public String getPageId() {
        return pageId;
    }
}

// Stand-in for the host's form model: a record of the form, change events to the form's plugins.
package harness;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class Model implements IDataModel {
    private final View view;
    private final DynamicObject data;
    private int initDepth;
    private String operationStatus = "addnew";

    Model(View view, DynamicObject data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public Object getValue(String key) {
        if ("operationStatus".equals(key) && !data.containsProperty(key)) {
            return operationStatus;
        }
        return data.get(key);
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    @Override
    public void setValue(String key, Object value) {
        Object old = data.get(key);
        data.set(key, value);
        fire(key, old, data.get(key));
    }

    private void fire(String key, Object old, Object now) {
        if (initDepth == 0 && Store.compare(old, now) != 0) {
            view.firePropertyChanged(new PropertyChangedArgs(() -> key, new ChangeData[]{new ChangeData(old, now)}));
        }
    }

    @Override
    public void setValue(String key, Object value, int row) {
        for (Map.Entry<String, MainEntityType> entry : data.getDataEntityType().getEntries().entrySet()) {
            if (entry.getValue().hasProperty(key)) {
                DynamicObject rowData = data.getDynamicObjectCollection(entry.getKey()).get(row);
                Object old = rowData.get(key);
                rowData.set(key, value);
                fire(key, old, rowData.get(key));
                return;
            }
        }
        throw new IllegalArgumentException("stand-in: no entry field " + key);
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth--;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        data.getDynamicObjectCollection(entryKey).clear();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
        rows.add(new DynamicObject(data.getDataEntityType().getEntry(entryKey)));
        return rows.size() - 1;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return data.getDynamicObjectCollection(entryKey).size();
    }
}

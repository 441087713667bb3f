// Stand-in for the host's validator base: it collects error messages by record.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private String operateKey;
    private final Map<ExtendedDataEntity, List<String>> errors = new LinkedHashMap<>();
    private boolean fatal;

    public void init(String operateKey, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public String getOperateKey() {
        return operateKey;
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String msg) {
        fatal = true;
        addErrorMessage(dataEntity, msg);
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String msg) {
        errors.computeIfAbsent(dataEntity, d -> new ArrayList<>()).add(msg);
    }

    public Map<ExtendedDataEntity, List<String>> getErrors() {
        return errors;
    }

    public boolean hasFatalError() {
        return fatal;
    }
}

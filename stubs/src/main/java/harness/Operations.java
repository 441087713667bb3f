// Stand-in for the host's operation service: operation plugins, validators, then the save for "save".
package harness;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class Operations {
    private Operations() {
    }

    /** The outcome: success, the records done, and the messages by record. */
    public static final class Result {
        public boolean success = true;
        public final List<DynamicObject> done = new ArrayList<>();
        public final Map<DynamicObject, List<String>> messages = new LinkedHashMap<>();

        public List<String> allMessages() {
            List<String> all = new ArrayList<>();
            messages.values().forEach(all::addAll);
            return all;
        }
    }

    /** Runs operation K on records of entity E as the host does. */
    public static Result run(String entity, String operationKey, DynamicObject... records) {
        Result result = new Result();
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String name : Store.type(entity).plugins("opPlugins")) {
            plugins.add(Meta.create(name));
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugins.forEach(p -> p.onPreparePropertys(prepare));
        plugins.forEach(p -> p.onAddValidators(validators));
        List<ExtendedDataEntity> entities = new ArrayList<>();
        for (DynamicObject record : records) {
            entities.add(new ExtendedDataEntity(record));
        }
        List<ExtendedDataEntity> rest = new ArrayList<>(entities);
        for (AbstractValidator validator : validators.getValidators()) {
            validator.init(operationKey, entities.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            validator.getErrors().forEach((e, msgs) -> {
                result.messages.computeIfAbsent(e.getDataEntity(), d -> new ArrayList<>()).addAll(msgs);
                rest.remove(e);
            });
            result.success &= !validator.hasFatalError();
        }
        if (!result.success) {
            return result;
        }
        DynamicObject[] passed = rest.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        plugins.forEach(p -> p.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, passed)));
        if ("save".equals(operationKey)) {
            SaveServiceHelper.save(passed);
        }
        result.done.addAll(List.of(passed));
        return result;
    }
}

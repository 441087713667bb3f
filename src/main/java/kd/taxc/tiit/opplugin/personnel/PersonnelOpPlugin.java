/*
 * Backs the personnel operations: it asks for the status, document and back-pay fields to be
 * loaded, attaches PersonnelSaveValidator, and inside the operation transaction sets status codes
 * according to the operation key. "abnormal" and "normal" set personstate to "0" or "1"; "qrbs"
 * sets submissionstate and idvalidstate to "2", and "qxbs" sets both to "0". Each branch saves all
 * entities of the operation at once.
 */
package kd.taxc.tiit.opplugin.personnel;

import java.util.Arrays;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PersonnelOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Adds these keys to the fields loaded for the operation, so the entities that the
        // validator and the transaction step receive carry them.
        e.getFieldKeys().add("submissionstate");
        e.getFieldKeys().add("idvalidstate");
        e.getFieldKeys().add("personstate");
        e.getFieldKeys().add("cardtype");
        e.getFieldKeys().add("cardno");
        e.getFieldKeys().add("othercardtype");
        e.getFieldKeys().add("othercardno");
        e.getFieldKeys().add("isleavebackpay");
        e.getFieldKeys().add("backtaxmonth");

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // A new validator instance is added every time the operation collects its validators.
        e.getValidators().add(new PersonnelSaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // The key is compared literally against four values in two separate if chains; any other
        // key leaves the entities untouched and saves nothing here.
        String operateKey = e.getOperationKey();
        /**
         * abnormal 非正常
         */
        if ("abnormal".equals(operateKey)) {
            Arrays.stream(e.getDataEntities()).forEach(dataEntity -> {
                // Every selected entity is marked, without first checking its current state.
                dataEntity.set("personstate", "0");
            });
            // 保存更新
            SaveServiceHelper.save(e.getDataEntities());
        }
        else if ("normal".equals(operateKey)) {
            Arrays.stream(e.getDataEntities()).forEach(dataEntity -> {
                dataEntity.set("personstate", "1");
            });
            // 保存更新
            SaveServiceHelper.save(e.getDataEntities());
        }
        /**
         * 确认报送：报送状态与身份验证状态置为2
         */
        if ("qrbs".equals(operateKey)) {
            Arrays.stream(e.getDataEntities()).forEach(dataEntity -> {
                // Both statuses are always changed together, so submission and identity validation
                // stay in step.
                dataEntity.set("submissionstate", "2");
                dataEntity.set("idvalidstate", "2");
            });
            // 保存更新
            SaveServiceHelper.save(e.getDataEntities());

        }
        else if ("qxbs".equals(operateKey)) {
            // 取消报送：报送状态与身份验证状态置为0
            Arrays.stream(e.getDataEntities()).forEach(dataEntity -> {
                dataEntity.set("submissionstate", "0");
                dataEntity.set("idvalidstate", "0");
            });
            // Saves the entities changed above in one call, as in the other branches.
            SaveServiceHelper.save(e.getDataEntities());
        }
    }
}

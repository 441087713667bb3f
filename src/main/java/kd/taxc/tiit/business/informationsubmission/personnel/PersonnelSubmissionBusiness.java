/*
 * Sends selected tiit_gather_personnel records to the tax service, or syncs their status from it.
 * Both public methods load the records by primary key and check every record's submissionstate. If
 * any record fails the check, they stop with a message. Otherwise they group the ids by
 * organization and call the remote helper once per organization. submission then saves successful
 * records with state "1", while synStatus only counts them. Both append failures to the caller's
 * msg and show the count in an operation dialog. Because any existing content in msg stops the
 * method early, msg should be empty on entry.
 */
package kd.taxc.tiit.business.informationsubmission.personnel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tsate.PersonalGatherServiceHelper;
import kd.taxc.bdtaxr.common.util.OperatorDialogUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

public class PersonnelSubmissionBusiness {

    private static final Log LOGGER = LogFactory.getLog(PersonnelSubmissionBusiness.class);
    public static final String TIIT_GATHER_PERSONNEL = "tiit_gather_personnel";

    /**
     * 直连报送
     *
     * @param primaryKeyValues 主键
     * @param msg              报送结果信息
     */
    public void submission(Object[] primaryKeyValues, StringBuilder msg) {
        LOGGER.info("人员信息报送：" + JsonUtil.toJson(primaryKeyValues));
        DynamicObject[] load = BusinessDataServiceHelper.load(primaryKeyValues,
                MetadataServiceHelper.getDataEntityType(TIIT_GATHER_PERSONNEL));
        // orgid : idList
        HashMap<Long, ArrayList<Long>> orgMap = new HashMap<>();
        for (DynamicObject dynamicObject : load) {
            String submissionstate = dynamicObject.getString("submissionstate");
            // Only states "0" and "3" can be submitted. One message is appended per rejected
            // record, so three bad records give three copies.
            if (!"0".equals(submissionstate) && !"3".equals(submissionstate)) {
                // 仅报送状态为“待报送”或“报送失败”的数据才能进行直连报送，请重新选择数据。
                msg.append(ResManager.loadKDString("仅报送状态为“待报送”或“报送失败”的数据才能进行直连报送，请重新选择数据。",
                        "PersonnelSubmissionBusiness_1", "taxc-tiit", new Object[0]));
            } else {
                Long org = dynamicObject.getLong("org.id");
                // Builds a map from org to its list of ids. For example, records 11 and 12 under
                // org 5 and record 13 under org 7 give {5:[11,12], 7:[13]}.
                ArrayList<Long> ids = orgMap.getOrDefault(org, new ArrayList<>());
                ids.add(dynamicObject.getLong("id"));
                orgMap.put(org, ids);
            }
        }
        // A single invalid record cancels the whole batch before any remote call is made.
        if (msg.length() > 0) {
            return;
        }

        ArrayList<Long> successIds = new ArrayList<>(16);
        for (Map.Entry<Long, ArrayList<Long>> entry : orgMap.entrySet()) {
            LOGGER.info("declare request：" + JsonUtil.toJson(entry));
            TaxResult result = PersonalGatherServiceHelper.declare(entry.getKey(), entry.getValue());
            LOGGER.info("declare result：" + JsonUtil.toJson(result));
            // Success is per organization: either all ids in a group are counted or none are.
            if (result.isSuccess()) {
                successIds.addAll(entry.getValue());
            } else {
                // A null message from the result is formatted as an empty string.
                String format = String.format(ResManager.loadKDString("报送失败，%s。",
                        "PersonnelSubmissionBusiness_4", "taxc-tiit", new Object[0]),
                        result.getMessage() == null ? "" : result.getMessage());
                msg.append(format).append("\n");
            }
        }
        // Maps each id back to its loaded object, so that only successfully declared records get
        // the new state.
        Map<Long, DynamicObject> idMap = Arrays.stream(load)
                .collect(Collectors.toMap(a -> a.getLong("id"), b -> b));

        // peek sets submissionstate to "1" on each object as it passes into the list. These are
        // the same objects held in load.
        List<DynamicObject> saveList = successIds.stream().map(a -> idMap.get(a))
                .peek(a -> a.set("submissionstate", "1"))
                .collect(Collectors.toList());

        SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));

        // The count is the ids of successful organizations.
        String description = String.format(ResManager.loadKDString("%d条人员信息，直连报送成功。",
                "PersonnelSubmissionBusiness_0", "taxc-tiit", new Object[0]), successIds.size());
        // When only some organizations succeed, the dialog shows the success count while the
        // failure lines remain in msg.
        OperatorDialogUtils.operateDialogByAppid("tiit", TIIT_GATHER_PERSONNEL, "zlbs",
                description);
    }

    /**
     * 同步状态
     * @param primaryKeyValues 主键
     * @param msg 报送结果信息
     */
    public void synStatus(Object[] primaryKeyValues, StringBuilder msg) {
        LOGGER.info("人员信息税局状态同步" + JsonUtil.toJson(primaryKeyValues));
        DynamicObject[] load = BusinessDataServiceHelper.load(primaryKeyValues,
                MetadataServiceHelper.getDataEntityType(TIIT_GATHER_PERSONNEL));
        // orgid : idList
        HashMap<Long, ArrayList<Long>> orgMap = new HashMap<>();
        for (DynamicObject dynamicObject : load) {
            String submissionstate = dynamicObject.getString("submissionstate");
            // Only states "1" and "2" can be synchronized.
            if (!"1".equals(submissionstate) && !"2".equals(submissionstate)) {
                // 仅报送状态为“报送中”或“报送成功”的数据才能同步税局状态，请重新选择数据。
                msg.append(ResManager.loadKDString("仅报送状态为“报送中”或“报送成功”的数据才能同步税局状态，请重新选择数据。",
                        "PersonnelSubmissionBusiness_3", "taxc-tiit", new Object[0]));
            } else {
                Long org = dynamicObject.getLong("org.id");
                ArrayList<Long> ids = orgMap.getOrDefault(org, new ArrayList<>());
                ids.add(dynamicObject.getLong("id"));
                orgMap.put(org, ids);
            }
        }
        if (msg.length() > 0) {
            return;
        }

        ArrayList<Long> successIds = new ArrayList<>(16);
        for (Map.Entry<Long, ArrayList<Long>> entry : orgMap.entrySet()) {
            LOGGER.info("synStatus request：" + JsonUtil.toJson(entry));
            TaxResult result = PersonalGatherServiceHelper.syncsj(entry.getKey(), entry.getValue());
            LOGGER.info("synStatus result：" + JsonUtil.toJson(result));
            if (result.isSuccess()) {
                successIds.addAll(entry.getValue());
            } else {
                // The raw result message is appended here without the formatting used in
                // submission; a null message appears as "null".
                msg.append(result.getMessage()).append("\n");
            }
        }
        // No record is saved in this method; successIds only feeds the count shown in the dialog.
        String description = String.format(ResManager.loadKDString("%d条人员信息，同步税局状态成功。",
                "PersonnelSubmissionBusiness_2", "taxc-tiit", new Object[0]), successIds.size());
        OperatorDialogUtils.operateDialogByAppid("tiit", TIIT_GATHER_PERSONNEL, "tbsjzt",
                description);
    }
}

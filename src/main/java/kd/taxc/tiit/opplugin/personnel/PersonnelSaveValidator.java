/*
 * Validates personnel records before the save, qrbs and qxbs operations. On save, it first
 * batch-loads the tax organizations the current user may use and the license result for every
 * referenced organization, then checks each record in turn: organization access and license,
 * document-type pairings, birthplace, nationality, special-case and employment fields, and finally
 * card number formats. An organization failure skips the rest of that record's checks. A second
 * pass over all records runs for every operation key but only acts on qrbs and qxbs, checking
 * submission and identity-validation states.
 */
package kd.taxc.tiit.opplugin.personnel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class PersonnelSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        String operateKey = getOperateKey();
        if ("save".equals(operateKey)) {
            // Collects the org id of each record that has an org, so the license check can run as
            // a single batch call instead of one call per record.
            List<Long> orgList = Arrays.stream(this.dataEntities).filter(dataEntity -> dataEntity.getDataEntity().getDynamicObject("org") != null).map(dataEntity -> dataEntity.getDataEntity().getDynamicObject("org").getLong("id")).collect(Collectors.toList());
            TaxResult<List<Long>> listTaxResult = TaxcCombineDataServiceHelper.queryTaxcOrgIdsByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
            // If the permission query fails or returns no data, the list is empty, so every record
            // that has an org fails the organization check below.
            List<Long> canUseOrgs = listTaxResult.isSuccess() && listTaxResult.getData() != null ? listTaxResult.getData() : new ArrayList<>(4);
            TaxResult<Map<Long, Boolean>> checkBatch = TaxcLicenseCheckDataServiceHelper.checkBatch(orgList, "tiit");
            // Orgs missing from the batch result are treated as false through getOrDefault at the
            // lookup.
            Map<Long, Boolean> licenseMap = new HashMap<Long, Boolean>();
            if (checkBatch.isSuccess() && checkBatch.getData() != null) {
                licenseMap.putAll(checkBatch.getData());
            }
            //分组
            Map<String, CardNoCheckRegexEnum> regexCheckMap = CardNoCheckRegexEnum.groupByTypeFieldAndValue();
            // Records without an org skip both organization checks and go straight to the field
            // checks.
            for (ExtendedDataEntity dataEntity : this.dataEntities) {
                DynamicObject entity = dataEntity.getDataEntity();
                DynamicObject org = entity.getDynamicObject("org");
                if (org != null && !canUseOrgs.contains(org.getLong("id"))) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“税务组织”不符合要求，请检查“税务组织”是否存在、是否有权限、是否已审核、是否已启用。", "PersonnelOpPlugin_12", "taxc-tiit"));
                    // Stops here so that a record with an unusable org reports only this one
                    // error.
                    continue;
                } else {
                    if (org != null) {
                        Boolean orDefault = licenseMap.getOrDefault(org.getLong("id"), false);
                        // A true value in the license map is what triggers the not-activated
                        // error.
                        if (orDefault) {
                            this.addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("组织【%s】许可尚未激活，请先进行许可激活。", "PersonnelOpPlugin_13", "taxc-tiit"), org.getString("name")));
                            continue;
                        }
                    }
                    String cardtype = (String) entity.get("cardtype");
                    String othercardtype = (String) entity.get("othercardtype");
                    String othercardno = (String) entity.get("othercardno");
                    String cardno = entity.getString("cardno");

                    if (cardtype != null) {
                        // For card types 5, 6, 8, 9, 10 and 11, both other-card fields are
                        // required, and each one that is missing adds its own error.
                        List<String> list = Arrays.asList("5", "6", "8", "9", "10", "11");
                        if (list.contains(cardtype)) {
                            if (StringUtil.isEmpty(othercardtype)) {
                                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“其他证件类型”。", "PersonnelOpPlugin_2", "taxc-tiit"));
                            }

                            if (StringUtil.isEmpty(othercardno)) {
                                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“其他证件号码”。", "PersonnelOpPlugin_3", "taxc-tiit"));
                            }

                        }
                        // Every card type except "1" requires a birthplace, so a null cardtype
                        // skips this whole block.
                        if (!"1".equals(cardtype)) {
                            Object birthplace = entity.get("birthplace");
                            // A birthplace counts as filled when it is non-null and not the Long
                            // value 0. For example, 0L is treated as empty, while any other Long
                            // or any non-Long value passes.
                            if (birthplace != null && (!(birthplace instanceof Long) || !Objects.equals(birthplace, 0L))) {
                                // Only the first failing pairing in this chain is reported. For
                                // cardtype "6", othercardtype must be "4", for "5" it must be "3",
                                // and for 8 through 11 it must be "7".
                                if ("6".equals(cardtype) && !"4".equals(othercardtype)) {
                                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“证件类型：台湾居民居住证” 对应“其他证件类型：台湾居民来往大陆通行证”，请修改。", "PersonnelOpPlugin_5", "taxc-tiit"));
                                } else if ("5".equals(cardtype) && !"3".equals(othercardtype)) {
                                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“证件类型：港澳居民居住证” 对应“其他证件类型：港澳居民来往内地通行证”，请修改。", "PersonnelOpPlugin_6", "taxc-tiit"));
                                } else if (Arrays.asList("8", "9", "10", "11").contains(cardtype) && !"7".equals(othercardtype)) {
                                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“证件类型：外国人永久居留身份证、外国人工作许可证(A类)、外国人工作许可证(B类)、外国人工作许可证(C类)” 对应“其他证件类型：外国护照”，请修改。", "PersonnelOpPlugin_7", "taxc-tiit"));
                                }
                            } else {
                                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“出生国家（地区）”。", "PersonnelOpPlugin_4", "taxc-tiit"));
                            }

                            // For cardtype "5" or "3", the nationality number must be exactly
                            // "003" or "004". A null country number fails this check.
                            if ("5".equals(cardtype) || "3".equals(cardtype)) {
                                String country_number = entity.getString("country.number");
                                if (!"003".equals(country_number) && !"004".equals(country_number)) {
                                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“证件类型：港澳居民居住证、港澳居民来往内地通行证时”，“国籍”只能选中国香港、中国澳门，请修改。", "PersonnelOpPlugin_15", "taxc-tiit"));
                                }
                            }
                        }
                    }

                    String specialcase = (String) entity.get("specialcase");
                    if (specialcase != null) {

                        // specialcase is checked for the letters "a" and "b" independently, so a
                        // value containing both requires all three extra fields.
                        if (specialcase.contains("a")) {
                            String disablilitytype = (String) entity.get("disablilitytype");
                            if (StringUtil.isEmpty(disablilitytype)) {
                                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“残疾证件类型”。", "PersonnelOpPlugin_8", "taxc-tiit"));
                            }
                            String disablilitycardno = (String) entity.get("disablilitycardno");
                            if (StringUtil.isEmpty(disablilitycardno)) {
                                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“残疾证号”。", "PersonnelOpPlugin_9", "taxc-tiit"));
                            }
                        }
                        if (specialcase.contains("b")) {
                            String lieshuzhenghao = (String) entity.get("lieshuzhenghao");
                            if (StringUtil.isEmpty(lieshuzhenghao)) {
                                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“烈属证号”。", "PersonnelOpPlugin_10", "taxc-tiit"));
                            }
                        }

                    }
                    String employtype = (String) entity.get("employtype");
                    if (employtype != null) {
                        Date employdate = entity.getDate("employdate");
                        // The employment date is required only when employtype is "1". The
                        // ordering check below runs for any non-null employtype.
                        if ("1".equals(employtype) && employdate == null) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“任职受雇从业日期”。", "PersonnelOpPlugin_11", "taxc-tiit"));
                        }

                        Date terminationdate = entity.getDate("terminationdate");
                        // Uses a comparison of less than or equal to zero, so a termination date
                        // equal to the employment date is also rejected.
                        if (terminationdate != null && employdate != null && terminationdate.compareTo(employdate) <= 0) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“离职日期”不能小于“任职受雇日期”,请修改。", "PersonnelOpPlugin_14", "taxc-tiit"));
                        }

                    }
                    // The other-card format is checked only if the primary card number passed.
                    // This way a record gets at most one format error from this pair.
                    boolean result = checkCardNo(dataEntity, regexCheckMap, "cardtype", cardtype, cardno);
                    if (result) {
                        checkCardNo(dataEntity, regexCheckMap, "othercardtype", othercardtype, othercardno);
                    }

                }
            }
        }
        // This loop runs for every operation key. For save it does nothing, because all save
        // checks already ran above.
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            if ("qrbs".equals(operateKey)) {
                // qrbs fails if either the submission state or the identity-validation state
                // equals "2". One matching field is enough.
                if ("2".equals(entity.get("submissionstate")) || "2".equals(entity.get("idvalidstate"))) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("人员报送状态为“报送成功”，且身份验证状态为“验证通过”。", "PersonnelOpPlugin_0", "taxc-tiit"));
                }

            } else if ("qxbs".equals(operateKey)) {
                // qxbs fails when either state field equals "0".
                if ("0".equals(entity.get("submissionstate")) || "0".equals(entity.get("idvalidstate"))) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("人员报送状态为“待报送”，且身份验证状态为“待验证”。", "PersonnelOpPlugin_1", "taxc-tiit"));
                }

            } else if ("save".equals(operateKey)) {

            }
        }
    }

    /**
     * Looks up a rule with the key built from the field name and its value, for example
     * "cardtype_1" or "othercardtype_7". Returns false only when a rule with a non-empty regex
     * exists and the number does not match it, after adding that rule's message. When there is no
     * rule or the regex is empty, it returns true.
     */
    private boolean checkCardNo(ExtendedDataEntity dataEntity, Map<String, CardNoCheckRegexEnum> regexCheckMap, String cardtype, String typeValue, String cardno) {
        CardNoCheckRegexEnum cardNoCheckRegexEnum = regexCheckMap.get(cardtype + "_" + typeValue);
        if (cardNoCheckRegexEnum != null && StringUtil.isNotEmpty(cardNoCheckRegexEnum.getRegex())) {
            String regex = cardNoCheckRegexEnum.getRegex();
            // String.matches needs the whole number to match the pattern, not just a part of it.
            if (!cardno.matches(regex)) {
                this.addFatalErrorMessage(dataEntity, cardNoCheckRegexEnum.getShowMsg().loadKDString());
                return false;
            }
        }
        return true;
    }
}

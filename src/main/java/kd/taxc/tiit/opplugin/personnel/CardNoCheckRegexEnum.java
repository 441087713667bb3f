/*
 * Defines the accepted format of an identity document number for each document type code, kept
 * apart by the form field the code comes from ("cardtype" or "othercardtype"). Each constant holds
 * that field, the code, a localized type name, a regex for the number and a localized hint to show
 * when the number does not match. Callers find an entry either by scanning with the field and
 * code, or through a map keyed by "field_code". Entries are kept only as data: nothing here
 * compiles or applies the regex.
 */
package kd.taxc.tiit.opplugin.personnel;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

public enum CardNoCheckRegexEnum {
	                              //证件类型字段、证件类型值、证件类型名称、证件号码校验正则、提示信息
	                              cardtype_1("cardtype","1",new MultiLangEnumBridge("居民身份证","CardNoCheckRegexEnum_0","taxc-tiit"),
			                      "^[A-Za-z0-9]{18}$",new MultiLangEnumBridge("请按要求填写："+"居民身份证、港澳居民居住证、台湾居民居住证"+"需18位字符，仅为数字+字母。","CardNoCheckRegexEnum_14","taxc-tiit")),

			                      cardtype_2("cardtype","2",new MultiLangEnumBridge("中国护照","CardNoCheckRegexEnum_1","taxc-tiit"),
			                      "^[A-Za-z0-9]{9}$",new MultiLangEnumBridge("请按要求填写："+"中国护照：9位字符，仅为数字+字母。","CardNoCheckRegexEnum_15","taxc-tiit")),

			                      cardtype_3("cardtype","3",new MultiLangEnumBridge("港澳居民来往内地通行证","CardNoCheckRegexEnum_2","taxc-tiit"),
			                      "^[A-Za-z0-9]{9}|[A-Za-z0-9]{11}$",new MultiLangEnumBridge("请按要求填写："+"港澳居民来往内地通行证：9位或11位字符，仅为数字+字母。","CardNoCheckRegexEnum_16","taxc-tiit")),

			                      cardtype_4("cardtype","4",new MultiLangEnumBridge("台湾居民来往大陆通行证","CardNoCheckRegexEnum_3","taxc-tiit"),
			                      "^[A-Za-z0-9]{8}$",new MultiLangEnumBridge("请按要求填写："+"台湾居民来往大陆通行证：8位字符，仅为数字+字母。","CardNoCheckRegexEnum_17","taxc-tiit")),

			                      cardtype_5("cardtype","5",new MultiLangEnumBridge("港澳居民居住证","CardNoCheckRegexEnum_4","taxc-tiit"),
			                      "^[A-Za-z0-9]{18}$",new MultiLangEnumBridge("请按要求填写："+"居民身份证、港澳居民居住证、台湾居民居住证"+"需18位字符，仅为数字+字母。","CardNoCheckRegexEnum_14","taxc-tiit")),

			                      cardtype_6("cardtype","6",new MultiLangEnumBridge("台湾居民居住证","CardNoCheckRegexEnum_5","taxc-tiit"),
			                      "^[A-Za-z0-9]{18}$",new MultiLangEnumBridge("请按要求填写："+"居民身份证、港澳居民居住证、台湾居民居住证"+"需18位字符，仅为数字+字母。","CardNoCheckRegexEnum_14","taxc-tiit")),

			                      /**
			                       * "^.{0,30}$" accepts up to 30 characters of any kind, including
			                       * an empty number; foreign passports and all three work permit
			                       * classes share this rule and the hint key
			                       * CardNoCheckRegexEnum_18.
			                       */
			                      cardtype_7("cardtype","7",new MultiLangEnumBridge("外国护照","CardNoCheckRegexEnum_6","taxc-tiit"),
			                      "^.{0,30}$",new MultiLangEnumBridge("请按要求填写："+"外国护照、外国人工作许可证："+"最多30位字符。","CardNoCheckRegexEnum_18","taxc-tiit")),

			                      cardtype_8("cardtype","8",new MultiLangEnumBridge("外国人永久居留身份证","CardNoCheckRegexEnum_7","taxc-tiit"),
			                      "^[A-Za-z0-9]{15}|[A-Za-z0-9]{18}$",new MultiLangEnumBridge("请按要求填写："+"外国人永久居留身份证：15位或18位字符，仅为数字+字母","CardNoCheckRegexEnum_19","taxc-tiit")),

			                      cardtype_9("cardtype","9",new MultiLangEnumBridge("外国人工作许可证(A类)","CardNoCheckRegexEnum_8","taxc-tiit"),
			                      "^.{0,30}$",new MultiLangEnumBridge("请按要求填写："+"外国护照、外国人工作许可证："+"最多30位字符。","CardNoCheckRegexEnum_18","taxc-tiit")),

			                      cardtype_10("cardtype","10",new MultiLangEnumBridge("外国人工作许可证(B类)","CardNoCheckRegexEnum_9","taxc-tiit"),
			                      "^.{0,30}$",new MultiLangEnumBridge("请按要求填写："+"外国护照、外国人工作许可证："+"最多30位字符。","CardNoCheckRegexEnum_18","taxc-tiit")),

			                      cardtype_11("cardtype","11",new MultiLangEnumBridge("外国人工作许可证(C类)","CardNoCheckRegexEnum_10","taxc-tiit"),
			                      "^.{0,30}$",new MultiLangEnumBridge("请按要求填写："+"外国护照、外国人工作许可证："+"最多30位字符。","CardNoCheckRegexEnum_18","taxc-tiit")),

			                      /**
			                       * The othercardtype entries reuse codes 3, 4 and 7 with the same
			                       * patterns and hints as their cardtype counterparts, but with
			                       * their own name keys; the typeField part is what tells them
			                       * apart in lookups.
			                       */
			                      othercardtype_3("othercardtype","3",new MultiLangEnumBridge("港澳居民来往内地通行证","CardNoCheckRegexEnum_11","taxc-tiit"),
			                      "^[A-Za-z0-9]{9}|[A-Za-z0-9]{11}$",new MultiLangEnumBridge("请按要求填写："+"港澳居民来往内地通行证：9位或11位字符，仅为数字+字母。","CardNoCheckRegexEnum_16","taxc-tiit")),

			                      othercardtype_4("othercardtype","4",new MultiLangEnumBridge("台湾居民来往大陆通行证","CardNoCheckRegexEnum_12","taxc-tiit"),
			                      "^[A-Za-z0-9]{8}$",new MultiLangEnumBridge("请按要求填写："+"台湾居民来往大陆通行证：8位字符，仅为数字+字母。","CardNoCheckRegexEnum_17","taxc-tiit")),

			                      othercardtype_7("othercardtype","7",new MultiLangEnumBridge("外国护照","CardNoCheckRegexEnum_13","taxc-tiit"),
			                      "^.{0,30}$",new MultiLangEnumBridge("请按要求填写："+"外国护照、外国人工作许可证："+"最多30位字符。","CardNoCheckRegexEnum_18","taxc-tiit"));

    /**
     * Name of the form field the type code is read from; paired with typeValue it identifies one
     * entry.
     */
    private String typeField;
	private String typeValue;
	private MultiLangEnumBridge typeName;
	/**
	 * Kept as a plain pattern string; this enum never compiles it or matches against it.
	 */
	private String regex;
	private MultiLangEnumBridge showMsg;


	CardNoCheckRegexEnum(String typeField, String typeValue,MultiLangEnumBridge typeName,  String regex,MultiLangEnumBridge showMsg){
		this.typeField =  typeField;
		this.typeValue =  typeValue;
		this.typeName =  typeName;
		this.regex = regex;
		this.showMsg = showMsg;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose field and code both
	 * equal the arguments, or null when none does, for example when either argument is null, since
	 * equals on a stored value with null gives false. Example: ("othercardtype", "3") returns
	 * othercardtype_3, while ("othercardtype", "1") returns null.
	 */
	public static CardNoCheckRegexEnum findEnumRegexByTypeFieldAndValue(String typeField, String typeValue) {
		return Arrays.stream(CardNoCheckRegexEnum.values())
				.filter(enumValue -> enumValue.getTypeField().equals(typeField) && enumValue.getTypeValue().equals(typeValue))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Builds a new map on each call, keyed by field + "_" + code, e.g. "cardtype_10" maps to
	 * cardtype_10. On a key clash the earlier constant is kept, but the current field/code pairs
	 * are all distinct, so every constant gets its own key.
	 */
	public static Map<String, CardNoCheckRegexEnum> groupByTypeFieldAndValue() {
		return Arrays.stream(CardNoCheckRegexEnum.values())
				.collect(Collectors.toMap(enumValue -> enumValue.getTypeField() + "_" + enumValue.getTypeValue(),
						enumValue -> enumValue, (existing, replacement) -> existing));
	}

	/**
	 * Returns the localized hint bridge itself, not a resolved string.
	 */
	public MultiLangEnumBridge getShowMsg() {
		return showMsg;
	}

	public String getRegex() {
		return regex;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public String getTypeField() {
		return typeField;
	}

	public MultiLangEnumBridge getTypeName() {
		return typeName;
	}
}

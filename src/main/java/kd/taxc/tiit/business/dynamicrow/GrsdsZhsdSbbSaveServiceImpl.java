/*
 * Handles saving of a withholding-declaration report by hooking into two stages of the
 * declare-save flow. Before the save, beforeSave totals each listed amount column over every
 * detail row of the submitted grid and adds the totals to the new-value map. After the save,
 * saveBusinessData loads the main record, copies the row count and totals onto it and into
 * resultData, and saves it. For data type "1" it also stamps the report id onto matching
 * income-and-cost records for the same organisation and period. The total keys written by
 * beforeSave are the ones calcHjAmount later reads.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportsave.service.DeclareReportSaveService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.dto.TaxDeclareSaveDataDto;
import kd.taxc.bdtaxr.common.refactor.formula.cal.FelService;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.utils.json.JsonUtil;

public class GrsdsZhsdSbbSaveServiceImpl implements DeclareReportSaveService {

	private static Log logger = LogFactory.getLog(GrsdsZhsdSbbSaveServiceImpl.class);

	/**
	 * Runs after the report data is stored; resultData holds the saved cell values keyed as in
	 * beforeSave. A missing or non-numeric "Id" throws before anything is loaded.
	 */
	@Override
	public BaseResult saveBusinessData(Map<String, Object> requestParams, Map<String, Object> resultData) {
		Long id = Long.parseLong(requestParams.get("Id").toString());
		DynamicObject kjDeclMainNew = BusinessDataServiceHelper.loadSingle(id, "tiit_zhsd_sbb_list");
		// calcHjAmount changes both the loaded record and resultData, so it must run before the
		// save for the totals to be stored.
		calcHjAmount(kjDeclMainNew, resultData);
		SaveServiceHelper.save(new DynamicObject[] { kjDeclMainNew });
		// Only data type "1" links the income-and-cost records to this report id.
		if ("1".equals(resultData.get("tpo_declare_main_tsc#datatype"))) {
			String skssqq = (String) requestParams.get("skssqq");
			String skssqz = (String) requestParams.get("skssqz");
			String orgid = (String) requestParams.get("orgid");
			String sbbid = (String) resultData.get("tpo_declare_main_tsc#id");
			writeBackSrjjcb(skssqq, skssqz, orgid, sbbid);
		}
		return BaseResult.ok();
	}

	/**
	 * Returns the DTO unchanged when a custom event is set. Otherwise it sums the detail cells and
	 * merges the totals into getNewMaps().
	 */
	@Override
	public TaxDeclareSaveDataDto beforeSave(TaxDeclareSaveDataDto saveDataDto, DeclareRequestModel declareRequestModel) {
		String customEvent = declareRequestModel.getCustomEvent();
		logger.info("GrsdsZhsdSbbSaveServiceImpl beforeSave customEvent=" + customEvent);
		// Uses the new values when present and falls back to the current map.
		Map<String, String> currMap = saveDataDto.getNewMaps() == null ? saveDataDto.getCurrMap()
				: saveDataDto.getNewMaps();
		if (StringUtil.isNotBlank(customEvent)) {
			return saveDataDto;
		}
		Map<String, String> sumMap = new HashMap<>(16);
		Map<String, BigDecimal> map = new HashMap<>(16);
		Iterator<Map.Entry<String, String>> entryIterator = currMap.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry<String, String> entry = entryIterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			// Only cells whose key starts with this prefix are detail-row cells that take part in
			// the sums.
			if (key.startsWith("zhsdsbb_kj_1")) {
				calcSumAmount(key, value, map);
			}
		}
		// Each total is keyed by the column name with a prefix. For example, sales column totals
		// of 10.00 and 5.50 give "zhsdsbb_kj_count#zhsdsbb_kj_sr" = "15.50".
		map.entrySet().stream().forEach(s -> sumMap.put("zhsdsbb_kj_count#" + s.getKey(), s.getValue().toString()));
		logger.info("GrsdsZhsdSbbSaveServiceImpl beforeSave sumMap=" + JsonUtil.toJson(sumMap));
		Map<String, String> newMap = saveDataDto.getNewMaps();
		if (newMap == null) {
			newMap = new HashMap<>(16);
		}
		// Totals overwrite any entry already under the same key.
		newMap.putAll(sumMap);
		saveDataDto.setNewMaps(newMap);
		return saveDataDto;
	}

	/**
	 * A cell key is matched to a column by suffix. Any key ending in one of these names is added
	 * to that column's total.
	 */
	private static final String[] SUM_FIELDS = {"zhsdsbb_kj_sr", "zhsdsbb_kj_fy", "zhsdsbb_kj_mfsr", "zhsdsbb_kj_ljsre", "zhsdsbb_kj_ynse", "zhsdsbb_kj_jmse", "zhsdsbb_kj_yjse", "zhsdsbb_kj_ybtse", "zhsdsbb_kj_jcfy", "zhsdsbb_kj_jbylbxf", "zhsdsbb_kj_jbylbxfy", "zhsdsbb_kj_sybxf", "zhsdsbb_kj_zfgjj", "zhsdsbb_kj_nj", "zhsdsbb_kj_syjkbx", "zhsdsbb_kj_syylbx", "zhsdsbb_kj_ccyz", "zhsdsbb_kj_yxkcdsf", "zhsdsbb_kj_qt", "zhsdsbb_byzykcdjze", "zhsdsbb_byqtkc_jmse", "zhsdsbb_kj_ljkcfy", "zhsdsbb_kj_ljzxkc", "zhsdsbb_kj_znjy", "zhsdsbb_kj_sylr", "zhsdsbb_kj_ssyxyyrzh", "zhsdsbb_kj_zfzj", "zhsdsbb_kj_jxjy", "zhsdsbb_kj_ljgrylj", "zhsdsbb_kj_ljqtkc", "zhsdsbb_kj_zykcdjze", "zhsdsbb_kj_ynssde", "zhsdsbb_kj_zfdklx"};

	/**
	 * Adds value into sumMap under every field name that key ends with. sumMap collects totals
	 * across the calls in beforeSave's loop.
	 */
	private void calcSumAmount(String key, String value, Map<String, BigDecimal> sumMap) {
		for (String sumField : SUM_FIELDS) {
			if (key.endsWith(sumField)) {
				BigDecimal amount = sumMap.get(sumField);
				if (amount == null) {
					amount = BigDecimal.ZERO;
				}
				// Each value is rounded to two places before it is added, e.g. 1.005 + 2.004 gives
				// 1.01 + 2.00 = 3.01. A blank value counts as 0; a non-numeric one throws
				// NumberFormatException.
				amount = amount.add(new BigDecimal(StringUtil.isNotBlank(value) ? value : "0").setScale(2, RoundingMode.HALF_UP));
				sumMap.put(sumField, amount);
			}
		}
	}

	/**
	 * Finds records of the income-and-cost template for this organisation and exact period start
	 * and end dates. Each one gets sbbid set. A null orgid or sbbid throws.
	 */
	private void writeBackSrjjcb(String skssqq, String skssqz, String orgid, String sbbid) {
		QFilter q1 = new QFilter("org", "=", Long.valueOf(orgid));
		QFilter q3 = new QFilter("skssqq", "=", DateUtils.stringToDate2(skssqq));
		QFilter q4 = new QFilter("skssqz", "=", DateUtils.stringToDate2(skssqz));
		QFilter q5 = new QFilter("templatetype", "=", "iit_zhsd_srjjcb");
		DynamicObject[] load = BusinessDataServiceHelper.load("tiit_zhsd_srjjcb_list",
				"id,org,skssqq,skssqz,templatetype,itemofincome,sbbid", new QFilter[] { q1, q3, q4, q5 });
		// When nothing matches, nothing is saved.
		if (load != null && load.length > 0) {
			for (DynamicObject dynamicObject : load) {
				dynamicObject.set("sbbid", Long.parseLong(sbbid));
			}
			SaveServiceHelper.save(load);
		}
	}

	private static void calcHjAmount(DynamicObject kjDeclMainNew, Map<String, Object> resultData) {
		// Counts the rows by counting detail keys ending in the serial-number column; that count
		// is the number of people declared.
		long count = resultData.entrySet().stream()
				.filter(a -> a.getKey().endsWith("zhsdsbb_gg_xh") && a.getKey().startsWith("zhsdsbb_kj_1")).count();
		resultData.put("tpo_declare_main_tsc#sbrs", count + "");
		String sr = (String) resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_sr");
		String fy = (String) resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_fy");
		String mfsr = (String) resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_mfsr");
		// Computes sales minus costs minus tax-free income from the totals. For example, "100.00 -
		// 20.00 - 5.00" gives 75.00.
		Object eval = FelService.eval(String.format("%s - %s - %s", sr, fy, mfsr));
		// A null or empty result is stored as 0.
		if (eval == null) {
			eval = "0";
		} else {
			eval = StringUtil.isEmpty(eval.toString())? "0": eval.toString();
		}
		kjDeclMainNew.set("sbrs", count);
		kjDeclMainNew.set("bqsrehj", new BigDecimal(eval.toString()).setScale(2, RoundingMode.HALF_UP));
		// The remaining totals are copied onto the record and into resultData under the main-table
		// keys; the amount-due total goes to "bqybtse".
		kjDeclMainNew.set("ljsre", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_ljsre"));
		resultData.put("tpo_declare_main_tsc#ljsre", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_ljsre"));
		kjDeclMainNew.set("ynse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_ynse"));
		resultData.put("tpo_declare_main_tsc#ynse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_ynse"));
		kjDeclMainNew.set("jmse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_jmse"));
		resultData.put("tpo_declare_main_tsc#jmse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_jmse"));
		kjDeclMainNew.set("yjse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_yjse"));
		resultData.put("tpo_declare_main_tsc#yjse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_yjse"));
		kjDeclMainNew.set("bqybtse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_ybtse"));
		resultData.put("tpo_declare_main_tsc#bqybtse", resultData.get("zhsdsbb_kj_count#zhsdsbb_kj_ybtse"));
	}

}

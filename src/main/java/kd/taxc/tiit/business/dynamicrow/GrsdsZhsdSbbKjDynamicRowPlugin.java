/*
 * Turns source rows of income and deduction figures into rows for a dynamic list, one output map
 * per entry of detailDataGroup, every key prefixed with ZHSDSBB_KJ. query copies mapped columns,
 * applies fee rules per income item, adds the first prior row's cumulative figures from
 * lastPersonMap, then derives the taxable amount. The calc helpers read values that query or an
 * earlier helper has already put into the same result map, so their order is fixed. Amounts travel
 * as strings and are parsed by getBigDecimal, which turns unparsable text into zero.
 */
package kd.taxc.tiit.business.dynamicrow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.tiit.business.zhsd.srjjcdg.SrjjcDraftService;

/**
 * Holds only the two row maps given at construction, so one instance serves one set of rows.
 */
public class GrsdsZhsdSbbKjDynamicRowPlugin extends AbstractDynamicListBasePlugin {

    private static final Log LOGGER = LogFactory.getLog(GrsdsZhsdSbbKjDynamicRowPlugin.class);

    /**
     * Maps each target column, without the ZHSDSBB_KJ prefix, to its source key in a row map.
     * Every entry is written for every row, so each output row holds all these columns even when
     * the source lacks them.
     */
    private static final Map<String, String> SRJJCB_2_SBB_KEYS = new HashMap<>();
    /**
     * Keys join a prefix from SRJJCB_2_SBB_KEYS with an income item id; values name the source
     * column for that pair. Several items share a source column, e.g. two items both read
     * srjjcb_sr for income.
     */
    private static final Map<String, String> SRJJCB_FL_KEYS = new HashMap<>();

    /**
     * Prefix on every key of every output map; the calc helpers read back through the same prefix.
     */
    public static final String ZHSDSBB_KJ = "zhsdsbb_kj_1#";

    public static final String DEFAULT_VALUE = "0.00";

    static {
        // Only these income item ids get a mapped income and tax-free income; any other id falls
        // back to DEFAULT_VALUE for both.
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_sr#2152190005123113984", "srjjcb_bqsr");
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_sr#2152190005123113985", "srjjcb_qnycxjje");
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_sr#2152190005123113986", "srjjcb_sr");
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_sr#2152190005123113987", "srjjcb_sr");
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_mfsr#2152190005123113984", "srjjcb_bqmssr");
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_mfsr#2152190005123113985", "srjjcb_mssr");
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_mfsr#2152190005123113986", "srjjcb_mssr");
        SRJJCB_FL_KEYS.put("zhsdsbb_kj_mfsr#2152190005123113987", "srjjcb_mssr");
        //个人情况
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_gg_xm", "srjjcb_xm");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_gg_zjlx", "srjjcb_zjlx");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_gg_zjhm", "srjjcb_zjhm");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_gg_sdxm", "incomeItemId");

        //本期情况
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_sr", "zhsdsbb_kj_sr#");
        // An empty source name reads the row's value under an empty key or DEFAULT_VALUE. Fee,
        // deduction fee, cumulative totals, ratio and taxable amount are then overwritten in query
        // for the items it handles; the rest keep that value.
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_fy", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_mfsr", "zhsdsbb_kj_mfsr#");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_jcfy", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_jbylbxf", "srjjcb_jbylbxf");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_jbylbxfy", "srjjcb_jbyilbxf");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_sybxf", "srjjcb_sybxf");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_zfgjj", "srjjcb_zfgjj");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_nj", "srjjcb_qyzgnj");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_syjkbx", "srjjcb_syjkbx");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_syylbx", "srjjcb_syylbx");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ccyz", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_yxkcdsf", "srjjcb_yxkcdfy");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_qt", "srjjcb_qt");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_byzykcdjze", "srjjcb_zykcdjze");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_byqtkc_jmse", "srjjcb_jmse");

        //累计情况
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ljsre", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ljkcfy", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ljzxkc", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_znjy", "srjjcb_ljznjy");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_sylr", "srjjcb_ljsylr");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_zfdklx", "srjjcb_ljzfdklx");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_zfzj", "srjjcb_ljzfzj");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_jxjy", "srjjcb_ljjxjy");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ssyxyyrzh", "srjjcb_lj3syxyyezh");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ljgrylj", "srjjcb_ljgrylj");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ljqtkc", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_jajsbl", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_zykcdjze", "srjjcb_zykcdjze");

        //计算规则
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ynssde", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_slykl", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_sskcs", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ynse", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_jmse", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_yjse", "");
        SRJJCB_2_SBB_KEYS.put("zhsdsbb_kj_ybtse", "");
    }

    /**
     * Source rows keyed per output row; iteration order of this map decides the sequence numbers
     * query assigns.
     */
    private Map<String, Map<String, String>> detailDataGroup = new HashMap<>(4);

    /**
     * Prior-period rows keyed by CommonQueryService.getLastDetailKey(name, income item id); only
     * the first row of each list is read.
     */
    private Map<String, List<Map<String, String>>> lastPersonMap = new HashMap<>(4);

    /**
     * Leaves both maps empty, so query returns an empty list until rows are supplied.
     */
    public GrsdsZhsdSbbKjDynamicRowPlugin () {

    }

    /**
     * Keeps the caller's map references, so changes the caller makes before query runs are seen by
     * it.
     */
    public GrsdsZhsdSbbKjDynamicRowPlugin (Map<String, Map<String, String>> detailDataGroup, Map<String, List<Map<String, String>>> lastPersonMap) {
        this.detailDataGroup = detailDataGroup;
        this.lastPersonMap = lastPersonMap;
    }

    /**
     * Builds one result map per source row. Steps run in order because calcBqLjsre needs the fee
     * set by the per-item rules, and calcYnssde reads the cumulative columns stored just before
     * it.
     */
    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        List<Map<String, Object>> maps = new ArrayList<>(16);
        //纳税申报单行取数填充
        //seq 根据list进行创建
        int i = 1;
        // The counter i rises once per entry, giving sequence numbers 1, 2, 3 in iteration order.
        for (Map.Entry<String, Map<String, String>> entry : detailDataGroup.entrySet()) {
            Map<String, String> rowMap = entry.getValue();
            HashMap<String, Object> resultMap = new HashMap<>(16);
            // Defaults to "0" when missing, which matches no entry in SRJJCB_FL_KEYS and none of
            // the per-item branches below.
            String incomeItemId = rowMap.getOrDefault("incomeItemId", "0");
            // 基础项数据填充，带#的键按所得项目取对应字段
            SRJJCB_2_SBB_KEYS.forEach((k, v) -> {
                // A value ending in "#" is only a prefix. Joined with the row's income item id, it
                // picks the source column from SRJJCB_FL_KEYS, so each income item reads its own
                // column. An income item not listed there gets no mapped column.
                if (v.contains("#")) {
                    // For example prefix "zhsdsbb_kj_mfsr#" plus an item id listed above yields
                    // the tax-free income column for that item.
                    String s = SRJJCB_FL_KEYS.get(v + incomeItemId);
                    resultMap.put(ZHSDSBB_KJ + k, rowMap.getOrDefault(s, DEFAULT_VALUE));
                } else {
                    // Fixed mappings, plus empty-source entries that query may overwrite below.
                    resultMap.put(ZHSDSBB_KJ + k, rowMap.getOrDefault(v, DEFAULT_VALUE));
                }
            });
            //费用：收入不超过4000时为800，否则为收入的20%
            if (SrjjcDraftService.YBLWBC.equals(incomeItemId)) {
                // Income comes back as the mapped string, or DEFAULT_VALUE when the row lacked it.
                String sr = (String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_sr", DEFAULT_VALUE);
                BigDecimal decimal = getBigDecimal(sr);
                // The bound is inclusive: income 4000.00 gives 800.00, income 5000.00 gives
                // 5000.00 × 0.2 = 1000.000, keeping the product's scale of three.
                if (decimal.compareTo(getBigDecimal("4000")) <= 0) {
                    resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_fy", "800.00");
                } else {
                    resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_fy", decimal.multiply(getBigDecimal("0.2")).toPlainString());
                }
            }
            //减除费用取数
            if (SrjjcDraftService.GZXJ.equals(incomeItemId)) {
                // Overrides whatever the mapping put there, for this income item only; other items
                // keep their mapped deduction fee.
                resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_jcfy", "5000.00");
            }
            // The name key is always present after the mapping loop, so a missing source name
            // shows up as "0.00", not "0".
            String xm = (String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_gg_xm", "0");
            // Name and income item id together pick the prior-period rows, so the same person with
            // two income items gets two separate histories.
            String lastDetailKey = CommonQueryService.getLastDetailKey(xm, incomeItemId);
            //累计数据填充
            // 累计情况
            String ljsre = getFirstValue(lastPersonMap, lastDetailKey, "zhsdsbb_kj_ljsre");
            String ljkcfy = getFirstValue(lastPersonMap, lastDetailKey, "zhsdsbb_kj_ljkcfy");
            String ljzxkc = getFirstValue(lastPersonMap, lastDetailKey, "zhsdsbb_kj_ljzxkc");
            String ljqtkc = getFirstValue(lastPersonMap, lastDetailKey, "zhsdsbb_kj_ljqtkc");
            String zykcdjze = getFirstValue(lastPersonMap, lastDetailKey, "zhsdsbb_kj_zykcdjze");

            //累计公式处理
            //                zhsdsbb_kj_ljsre[累计收入额]=sharedata.累计收入额+zhsdsbb_kj_sr[收入]-zhsdsbb_kj_fy[费用]-zhsdsbb_kj_mfsr[免税收入]
            BigDecimal bqljsre = calcBqLjsre(resultMap, ljsre);
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_ljsre", bqljsre.toPlainString());
            //            zhsdsbb_kj_ljkcfy[累计减除费用]=sharedata.累计减除费用+zhsdsbb_kj_jcfy[减除费用]
            BigDecimal bqljkcfy = calcBqLjkcfy(resultMap, ljkcfy);
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_ljkcfy", bqljkcfy.toPlainString());
            //            zhsdsbb_kj_ljzxkc[累计准予扣除]=sharedata.累计准予扣除+zhsdsbb_kj_jbylbxf[基本养老保险费]+zhsdsbb_kj_jbylbxfy[基本医疗保险费]+zhsdsbb_kj_sybxf[失业保险费]+zhsdsbb_kj_zfgjj[住房公积金]
            BigDecimal bqljzxkc = calcBqLjzxkc(resultMap, ljzxkc);
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_ljzxkc", bqljzxkc.toPlainString());
            //            zhsdsbb_kj_ljqtkc[累计其他扣除]=sharedata.累计其他扣除+zhsdsbb_kj_nj[年金]+zhsdsbb_kj_syjkbx[商业健康保险]+zhsdsbb_kj_syylbx[商业养老保险]+zhsdsbb_kj_ccyz[财产原值]+zhsdsbb_kj_yxkcdsf[允许扣除的税费]+zhsdsbb_kj_qt[其他]
            BigDecimal bqljqtkc = calcBqLjqtkc(resultMap, ljqtkc);
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_ljqtkc", bqljqtkc.toPlainString());
            //            zhsdsbb_kj_zykcdjze=sharedata.zhsdsbb_kj_zykcdjze+本期zhsdsbb_kj_zykcdjze
            BigDecimal bqzykcdjze = calcBqZykcdjze(resultMap, zykcdjze);
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_zykcdjze", bqzykcdjze.toPlainString());
            //            zhsdsbb_kj_jajsbl[加计减除比例]="1"
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_jajsbl", "1");

            //            zhsdsbb_kj_ynssde[应纳税所得额]按所得项目计算
            BigDecimal ynssde = calcYnssde(resultMap, bqljsre, bqzykcdjze);
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_ynssde", ynssde.toPlainString());
            //应纳税额默认为0
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_kj_ynse", "0.00");
            // Fixed values written for every row, whatever the income item.
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_gg_sfjmgr", "0");

            // Sequence number stored as text.
            resultMap.put(ZHSDSBB_KJ + "zhsdsbb_gg_xh", i + "");
            i++;

            maps.add(resultMap);
        }
        // Order of the list follows iteration over detailDataGroup.
        return maps;
    }

    /**
     * Picks the formula by the income item stored in the result map. For the cumulative item it
     * subtracts the cumulative fee, allowed and other deductions already stored by query; for the
     * three single-period items it works on this period's figures only; any other item gets zero.
     * The result is not floored, so deductions larger than income give a negative amount.
     */
    private BigDecimal calcYnssde(HashMap<String, Object> resultMap, BigDecimal bqljsre, BigDecimal bqzykcdjze) {
        // 根据所得项目判断
        String sdxm = (String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_gg_sdxm", "0");
        // Cumulative income minus the cumulative fee, allowed and other deductions and the
        // donations.
        if (SrjjcDraftService.GZXJ.equals(sdxm)) {
            BigDecimal ljkcfy = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_ljkcfy", DEFAULT_VALUE));
            BigDecimal ljzxkc = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_ljzxkc", DEFAULT_VALUE));
            BigDecimal ljqtkc = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_ljqtkc", DEFAULT_VALUE));
            // Example: cumulative income 20000, cumulative fee 10000, allowed 2000, other 0,
            // donations 0 gives 8000.
            return bqljsre.subtract(ljkcfy).subtract(ljzxkc).subtract(ljqtkc).subtract(bqzykcdjze);
        } else if (SrjjcDraftService.YCXJJ.equals(sdxm) || SrjjcDraftService.YBLWBC.equals(sdxm) || SrjjcDraftService.FLYZBTLWBC.equals(sdxm)) {
            // These reads use this period's columns; the fee is the one set in query for the item
            // that has a fee rule, otherwise the mapped value.
            BigDecimal sr = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_sr", DEFAULT_VALUE));
            BigDecimal fy = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_fy", DEFAULT_VALUE));
            BigDecimal mssr = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_mfsr", DEFAULT_VALUE));
            BigDecimal nj = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_nj", DEFAULT_VALUE));
            BigDecimal syjkbx = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_syjkbx", DEFAULT_VALUE));
            BigDecimal syylbx = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_syylbx", DEFAULT_VALUE));
            BigDecimal yxkcdse = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_yxkcdsf", DEFAULT_VALUE));
            BigDecimal qt = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_qt", DEFAULT_VALUE));
            // bqzykcdjze here is the accumulated donation total passed in, prior plus this period,
            // not this period's amount alone.
            return sr.subtract(fy).subtract(mssr).subtract(nj).subtract(syjkbx).subtract(syylbx)
                    .subtract(yxkcdse).subtract(qt).subtract(bqzykcdjze);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Adds this period's donation amount, as mapped from the row, to the prior total; query then
     * overwrites the column with the sum.
     */
    private BigDecimal calcBqZykcdjze(HashMap<String, Object> resultMap, String zykcdjze) {
        BigDecimal bqzykcdjze = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_zykcdjze", DEFAULT_VALUE));
        BigDecimal lastZykcdjze = getBigDecimal(zykcdjze);
        return lastZykcdjze.add(bqzykcdjze);
    }

    /**
     * Sum of the prior other deductions and six current columns, including the property value
     * column that the mapping never gives a named source.
     */
    private BigDecimal calcBqLjqtkc(HashMap<String, Object> resultMap, String ljqtkc) {
        BigDecimal nj = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_nj", DEFAULT_VALUE));
        BigDecimal syjkbx = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_syjkbx", DEFAULT_VALUE));
        BigDecimal syylbx = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_syylbx", DEFAULT_VALUE));
        BigDecimal ccyz = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_ccyz", DEFAULT_VALUE));
        BigDecimal yxkcdsf = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_yxkcdsf", DEFAULT_VALUE));
        BigDecimal qt = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_qt", DEFAULT_VALUE));
        BigDecimal lastLjqtkc = getBigDecimal(ljqtkc);
        return lastLjqtkc.add(nj).add(syjkbx).add(syylbx).add(ccyz).add(yxkcdsf).add(qt);
    }

    /**
     * Reads one column from the first prior row for the key; an absent key, an empty list or a
     * missing column all give DEFAULT_VALUE.
     */
    private static String getFirstValue(Map<String, List<Map<String, String>>> lastPersonMap, String lastDetailKey,
                                        String colName) {
        if (EmptyCheckUtils.isNotEmpty(lastPersonMap.get(lastDetailKey))) {
            Map<String, String> map = lastPersonMap.get(lastDetailKey).get(0);
            return map.getOrDefault(colName, DEFAULT_VALUE);
        }
        return DEFAULT_VALUE;
    }

    /**
     * zhsdsbb_kj_ljzxkc[累计准予扣除]=sharedata.累计准予扣除+zhsdsbb_kj_jbylbxf[基本养老保险费]+zhsdsbb_kj_jbylbxfy[基本医疗保险费]+zhsdsbb_kj_sybxf[失业保险费]+zhsdsbb_kj_zfgjj[住房公积金]
     */
    private BigDecimal calcBqLjzxkc(HashMap<String, Object> resultMap, String ljzxkc) {
        // Four current insurance and housing fund columns, each "0.00" when absent.
        BigDecimal jbylbxf = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_jbylbxf", DEFAULT_VALUE));
        BigDecimal jbylbxfy = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_jbylbxfy", DEFAULT_VALUE));
        BigDecimal sybxf = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_sybxf", DEFAULT_VALUE));
        BigDecimal zfgjj = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_zfgjj", DEFAULT_VALUE));
        BigDecimal lastLjzxkc = getBigDecimal(ljzxkc);
        return lastLjzxkc.add(jbylbxf).add(jbylbxfy).add(sybxf).add(zfgjj);
    }

    /**
     * zhsdsbb_kj_ljkcfy[累计减除费用]=sharedata.累计减除费用+zhsdsbb_kj_jcfy[减除费用]
     */
    private BigDecimal calcBqLjkcfy(HashMap<String, Object> resultMap, String ljjcfy) {
        // The deduction fee is 5000.00 for the item set in query, otherwise whatever the mapping
        // put there.
        BigDecimal jcfy = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_jcfy", DEFAULT_VALUE));
        BigDecimal lastLjkcfy = getBigDecimal(ljjcfy);
        return lastLjkcfy.add(jcfy);
    }

    /**
     * zhsdsbb_kj_ljsre[累计收入额]=sharedata.累计收入额+zhsdsbb_kj_sr[收入]-zhsdsbb_kj_fy[费用]-zhsdsbb_kj_mfsr[免税收入]
     */
    private BigDecimal calcBqLjsre(HashMap<String, Object> resultMap, String ljsre) {
        // Reads back the fee query may just have overwritten, which is why the fee rule runs
        // first.
        BigDecimal srDecimal = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_sr", DEFAULT_VALUE));
        BigDecimal fyDecimal = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_fy", DEFAULT_VALUE));
        BigDecimal mfsrDecimal = getBigDecimal((String) resultMap.getOrDefault(ZHSDSBB_KJ + "zhsdsbb_kj_mfsr", DEFAULT_VALUE));
        BigDecimal ljsreDecimal = getBigDecimal(ljsre);
        return ljsreDecimal.add(srDecimal).subtract(fyDecimal).subtract(mfsrDecimal);
    }

    /**
     * Parses amount text exactly, keeping its scale: "800.00" stays scale two. Text that is not a
     * number, such as "1,000", is logged and counted as zero, so a bad cell silently drops out of
     * every sum that uses it.
     */
    private static BigDecimal getBigDecimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            // Logs the raw text so the bad cell can be traced; nothing is rethrown.
            LOGGER.error("String value is not number" + value);
        }
        return BigDecimal.ZERO;
    }

}

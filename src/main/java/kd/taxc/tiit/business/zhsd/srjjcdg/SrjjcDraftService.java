/*
 * Service for the income-and-deduction list bill with two jobs: it produces bill numbers through
 * the platform code rule service, and it loads the previous month's bills for one organisation.
 * getBillNumber fills an unsaved entity with organisation, income item and period so the number
 * rule can read those field values. querySrjjcSrData takes the month from the declare date, steps
 * back one month, and filters on organisation, exact period bounds and template type.
 */
package kd.taxc.tiit.business.zhsd.srjjcdg;

import java.util.Date;
import java.util.List;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * 个人所得税收入及减除表单service
 *
 */
public class SrjjcDraftService {

    public final static String GZXJ = "2152190005123113984";
    public final static String YCXJJ = "2152190005123113985";
    public final static String YBLWBC = "2152190005123113986";
    public final static String FLYZBTLWBC = "2152190005123113987";
    public static final String TIIT_ZHSD_SRJJCB_LIST = "tiit_zhsd_srjjcb_list";

    /**
     * 根据组织、所属期起、所属期止、所得项目，生成单据编号
     */
    public String getBillNumber(Date skssqq, Date skssqz, String org, String itemofincome) {
        ICodeRuleService service = ServiceFactory.getService(ICodeRuleService.class);
        // The object is only filled in and passed to getNumber; the number rule for this entity
        // receives these four field values.
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(TIIT_ZHSD_SRJJCB_LIST);
        dynamicObject.set("org",org);
        // itemofincome must be a numeric string, otherwise Long.valueOf throws
        // NumberFormatException.
        dynamicObject.set("itemofincome", Long.valueOf(itemofincome));
        dynamicObject.set("skssqq", skssqq);
        dynamicObject.set("skssqz", skssqz);
        return service.getNumber(TIIT_ZHSD_SRJJCB_LIST, dynamicObject, null);
    }

    /**
     * 查询上个月个人所得税收入及减除表单数据
     */
    public List<DynamicObject> querySrjjcSrData(long orgId, long taxofficeId, Date declaredate) {
        // 上月1号
        Date firstDateOfMonth = DateUtils.getFirstDateOfMonth(declaredate);
        // A declare date anywhere in a month first moves to day one of that month and then back
        // one month, so a date in March gives a period start of 1 February.
        Date lastMonthFirstDate = DateUtils.addMonth(firstDateOfMonth, -1);
        // 过滤条件
        QFilter q1 = new QFilter("org", QCP.equals, orgId);
        // Both period bounds must match exactly, so only bills covering one whole calendar month
        // (first day to last day) are returned.
        QFilter q3 = new QFilter("skssqq", QCP.equals, lastMonthFirstDate);
        QFilter q4 = new QFilter("skssqz", QCP.equals, DateUtils.getLastDateOfMonth2(lastMonthFirstDate));
        QFilter q5 = new QFilter("templatetype", QCP.equals, "iit_zhsd_srjjcb");
        // The aliases rename org to taxorg and the linked declaration's number and status to
        // sbbbillno and sbbbillstatus, so the returned fields carry the names the entry grid
        // expects.
        String fields = "billno,"
                + "org as taxorg,"
                + "skssqq,"
                + "itemofincome,"
                + "yssr,"
                + "bqmssrhj ,"
                + "sbbid.billno as sbbbillno,"
                + "sbbid.billstatus as sbbbillstatus,"
                + "creator, createtime, modifier, modifytime";
        return QueryServiceHelper.query(TIIT_ZHSD_SRJJCB_LIST, fields, new QFilter[]{q1, q3, q4, q5});
    }
}

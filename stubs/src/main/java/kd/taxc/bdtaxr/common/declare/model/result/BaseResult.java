// Stand-in for the tax base library's check and save result.
package kd.taxc.bdtaxr.common.declare.model.result;

public class BaseResult {
    public static final String OK = "0";
    public static final String FAIL = "1";
    private final String code;
    private final String message;

    private BaseResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public static BaseResult ok() {
        return new BaseResult(OK, null);
    }

    public static BaseResult fail(String message) {
        return new BaseResult(FAIL, message);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

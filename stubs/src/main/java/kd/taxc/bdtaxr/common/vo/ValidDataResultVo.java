// Stand-in for the tax base library's import check result.
package kd.taxc.bdtaxr.common.vo;

public class ValidDataResultVo {
    private final boolean success;
    private final String message;

    private ValidDataResultVo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static ValidDataResultVo fail(String message) {
        return new ValidDataResultVo(false, message);
    }

    public static ValidDataResultVo success() {
        return new ValidDataResultVo(true, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Stand-in for the anynet library, which no registry serves: the result part of a reply, or a
 * failed request's error.
 */
package co.zhiliao.anynet;

public class NetResult {
    private int code;
    private String detail;

    public NetResult() {
    }

    public NetResult(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

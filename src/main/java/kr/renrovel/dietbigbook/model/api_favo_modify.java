package kr.renrovel.dietbigbook.model;

/**
 * Reply of the bookmark toggle: result code and message and the bookmark state before the change.
 */
public class api_favo_modify {

    private String ret_code;
    private String ret_msg;
    private String favo_stat;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getFavo_stat() {
        return favo_stat;
    }
}

package kr.renrovel.dietbigbook.model;

/**
 * Reply of the like toggle: result code and message and the like state before the change.
 */
public class api_like_modify {

    private String ret_code;
    private String ret_msg;
    private String like_stat;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getLike_stat() {
        return like_stat;
    }
}

package kr.renrovel.dietbigbook.model;

/**
 * Reply of the password reset request: result code and message.
 */
public class api_re_pass {

    private String ret_code;
    private String ret_msg;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}

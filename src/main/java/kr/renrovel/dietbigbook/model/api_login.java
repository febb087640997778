package kr.renrovel.dietbigbook.model;

/**
 * Reply of the login request: result code and message and the member id.
 */
public class api_login {

    private String ret_code;
    private String ret_msg;
    private String member_id;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getMember_id() {
        return member_id;
    }
}

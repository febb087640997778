package kr.renrovel.dietbigbook.model;

/**
 * Reply of the profile update: result code and message.
 */
public class api_profile_update {

    private String ret_code;
    private String ret_msg;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}

package kr.renrovel.dietbigbook.model;

/**
 * Reply of the member lookup: result code and message and the member's id, nick name and profile
 * image path.
 */
public class api_select_member {

    private String ret_code;
    private String ret_msg;
    private String user_id;
    private String nick_name;
    private String profile_path;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getProfile_path() {
        return profile_path;
    }
}

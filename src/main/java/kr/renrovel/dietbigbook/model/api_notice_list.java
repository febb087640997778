package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

/**
 * Reply of the notice list request: result code and message and the notices.
 */
public class api_notice_list {

    private String ret_code;
    private String ret_msg;
    private ArrayList<notice_info> notice_info;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public ArrayList<notice_info> getNotice_info() {
        return notice_info;
    }
}

package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

/**
 * Reply of the comment list request: result code and message, the comments and the comment count
 * as text.
 */
public class api_comt_list {

    private String ret_code;
    private String ret_msg;
    private ArrayList<comt_info> comt_info;
    private String count;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public ArrayList<comt_info> getComt_info() {
        return comt_info;
    }

    public String getCount() {
        return count;
    }
}

package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

/**
 * Reply of the bookmark list request: result code and message and the bookmarked entries.
 */
public class api_favo_info {

    private String ret_code;
    private String ret_msg;
    private ArrayList<favo_info> favo_info;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public ArrayList<favo_info> getFavo_info() {
        return favo_info;
    }
}

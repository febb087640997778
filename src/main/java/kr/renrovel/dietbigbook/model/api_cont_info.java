package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

/**
 * Reply of the content list and detail requests: result code and message, the ad entries and the
 * content entries.
 */
public class api_cont_info {

    private String ret_code;
    private String ret_msg;
    private ArrayList<ad_info> ad_info;
    private ArrayList<cont_info> cont_info;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public ArrayList<ad_info> getAd_info() {
        return ad_info;
    }

    public ArrayList<cont_info> getCont_info() {
        return cont_info;
    }
}

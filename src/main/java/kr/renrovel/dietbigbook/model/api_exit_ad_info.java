package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

/**
 * Reply of the exit popup request: result code and message and the popup entries.
 */
public class api_exit_ad_info {

    private String ret_code;
    private String ret_msg;
    private ArrayList<exit_ad_info> exit_ad_info;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public ArrayList<exit_ad_info> getExit_ad_info() {
        return exit_ad_info;
    }
}

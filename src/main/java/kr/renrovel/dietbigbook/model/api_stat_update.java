package kr.renrovel.dietbigbook.model;

/**
 * Reply of the device report: result code and message, the device id and whether ads are on.
 */
public class api_stat_update {

    private String ret_code;
    private String ret_msg;
    private String device_id;
    private String ad_enable;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getAd_enable() {
        return ad_enable;
    }
}

package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

/**
 * Reply of the goods list and detail requests: result code and message, the goods and top goods
 * entries and the banner image path and link.
 */
public class api_goods_info {

    private String ret_code;
    private String ret_msg;
    private ArrayList<goods_info> goods_info;
    private ArrayList<goods_info> top_goods_info;
    private String ad_info_img;
    private String ad_info_url;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public ArrayList<goods_info> getGoods_info() {
        return goods_info;
    }

    public ArrayList<goods_info> getTop_goods_info() {
        return top_goods_info;
    }

    public String getAd_info_img() {
        return ad_info_img;
    }

    public String getAd_info_url() {
        return ad_info_url;
    }
}

/*
 * Data holder for one goods entry: text, image list, counts, product name and keyword, two link
 * URLs, price, status flags, thumbnail and a short URL. All accessors store and return the raw
 * strings, except the price getter, which formats the value on each read through StringUtil. A few
 * fields have only one side of an accessor pair, and one pair uses a name unrelated to its field.
 */
package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

import kr.co.lorvotec.common.util.StringUtil;

public class goods_info {

    private String info_id;
    private String subject;
    private String content;
    private String like_cnt;
    /**
     * Kept by reference, so a list passed to the setter stays shared with the caller.
     */
    private ArrayList<String> img_path;
    private String comt_cnt;
    private String share_cnt;
    private String goods_name;
    private String keyword;
    private String card_url;
    private String money_url;
    private String like_stat;
    private String hotdeal_yn;

    /**
     * Stored exactly as given to setGoods_price. Only the getter formats it.
     */
    private String goods_price;

    private String favo_stat;
    private String thumbnail;
    private String new_icon;
    private String reg_date;

    private String goods_contents;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public ArrayList<String> getImg_path() {
        return img_path;
    }

    public void setImg_path(ArrayList<String> img_path) {
        this.img_path = img_path;
    }

    public String getComt_cnt() {
        return comt_cnt;
    }

    public void setComt_cnt(String comt_cnt) {
        this.comt_cnt = comt_cnt;
    }

    public String getShare_cnt() {
        return share_cnt;
    }

    public void setShare_cnt(String share_cnt) {
        this.share_cnt = share_cnt;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCard_url() {
        return card_url;
    }

    public void setCard_url(String card_url) {
        this.card_url = card_url;
    }

    public String getMoney_url() {
        return money_url;
    }

    public void setMoney_url(String money_url) {
        this.money_url = money_url;
    }

    public String getLike_stat() {
        return like_stat;
    }

    public void setLike_stat(String like_stat) {
        this.like_stat = like_stat;
    }

    public String getHotdeal_yn() {
        return hotdeal_yn;
    }

    public void setHotdeal_yn(String hotdeal_yn) {
        this.hotdeal_yn = hotdeal_yn;
    }

    /**
     * Each call runs the stored raw value through StringUtil.makeStringWithCommaWithSimbol. There
     * is no accessor that returns the unformatted value.
     */
    public String getGoods_price() {
        return StringUtil.makeStringWithCommaWithSimbol(goods_price);
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getFavo_stat() {
        return favo_stat;
    }

    public void setFavo_stat(String favo_stat) {
        this.favo_stat = favo_stat;
    }

    /**
     * thumbnail has a getter only, so it stays null unless the field is written directly.
     */
    public String getThumbnail() {
        return thumbnail;
    }


    public void setNew_icon(String strNewIcon) {
        new_icon = strNewIcon;
    }
    public String getNew_icon() {
        return new_icon;
    }

    public void setReg_date(String strReg_date) {reg_date = strReg_date;}
    public String getReg_date() {return reg_date;}

    /**
     * The freetran accessor pair reads and writes the goods_contents field.
     */
    public void setGoods_freetran(String strValue) {
        goods_contents = strValue;
    }
    public String getGoods_freetran(){
        return goods_contents;
    }


    /**
     * Paired with a plain getter and setter, with no formatting in either.
     */
    private String short_url;
    public String getShortUrl() { return short_url; }

    public void setShortUrl(String strUrl){ short_url = strUrl; }




}

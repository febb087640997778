/*
 * Plain data holder for one content entry: subject and body text, a list of image paths, counts
 * and like/favorite states, all kept as strings. The type, date, ad, visibility and media URL
 * fields have getters but no setters, so they stay null unless the fields are written directly. No
 * accessor parses or checks any value.
 */
package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

public class cont_info {

    private String info_id;
    private String subject;
    private String content;
    /**
     * Counts are kept as strings and are never converted to numbers here.
     */
    private String like_cnt;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so changes made
     * through either reference show up in both.
     */
    private ArrayList<String> img_path;

    private String comt_cnt;
    private String share_cnt;
    private String like_stat;
    private String favo_stat;

    private String style_type;
    private String item_type;
    private String row_type;
    private String video_url;
    private String audio_url;


    private String reg_date;
    private String ad_url;
    private String subject_visible;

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

    public String getLike_stat() {
        return like_stat;
    }

    public void setLike_stat(String like_stat) {
        this.like_stat = like_stat;
    }

    public String getFavo_stat() {
        return favo_stat;
    }

    public void setFavo_stat(String favo_stat) {
        this.favo_stat = favo_stat;
    }

    /**
     * Getters are grouped here for fields that have no matching setter.
     */
    public String getStyle_type(){return this.style_type;}
    public String getItemType(){return  this.item_type;}
    public String getRow_type(){ return this.row_type; }
    public String getRegdate(){ return this.reg_date; }

    public String getADurl(){ return this.ad_url; }
    public String getSubjectVisible(){ return this.subject_visible; }
    public String getAudio_url(){ return this.audio_url; }
    public String getVideo_url(){ return this.video_url; }


    private String short_url;
    public String getShortUrl() { return short_url; }

    public void setShortUrl(String strUrl){ short_url = strUrl; }

}

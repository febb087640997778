/*
 * Carries one bookmarked item read-only. Unlike the comment and notice models, img_path is a list,
 * and getImg_path hands back the stored ArrayList itself: it is null when unfilled, and any change
 * a caller makes alters this object.
 */
package kr.renrovel.dietbigbook.model;

import java.util.ArrayList;

/**
 * Bookmarked entry. img_path holds several image paths, thumbnail a full image URL.
 */
public class favo_info {

    private String info_id;
    private String content_type;
    private String subject;
    private ArrayList<String> img_path;
    private String thumbnail;

    public String getInfo_id() {
        return info_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<String> getImg_path() {
        return img_path;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}

/*
 * Carries one notice read-only: four string fields with getters only, each of them null until
 * something writes the field directly.
 */
package kr.renrovel.dietbigbook.model;

/**
 * Notice entry. img_path is a single path.
 */
public class notice_info {

    private String subject;
    private String content;
    private String reg_date;
    private String img_path;

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getImg_path() {
        return img_path;
    }
}

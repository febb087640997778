/*
 * Carries one comment record read-only. The private fields have getters but no setters or
 * constructor, so only code that writes the fields directly can fill them, and any field left
 * unfilled reads back as null.
 */
package kr.renrovel.dietbigbook.model;

/**
 * Comment entry. All values are strings; img_path is a single path.
 */
public class comt_info {

    private String comt_id;
    private String info_id;
    private String content_type;
    private String member_id;
    private String nick_name;
    private String comt;
    private String img_path;
    private String profile_path;
    private String reg_date;
    /**
     * Reply count kept as text, so callers must parse it before doing arithmetic and must handle
     * null or non-numeric values themselves.
     */
    private String re_count;

    public String getComt_id() {
        return comt_id;
    }

    public String getInfo_id() {
        return info_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getComt() {
        return comt;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getProfile_path() {
        return profile_path;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getRe_count() {
        return re_count;
    }
}

/*
 * Holds one popup entry as strings: an id, title, subtitle, type, image path, link URL and
 * registration date.
 */
package kr.renrovel.dietbigbook.model;

public class exit_ad_info {

    private String popup_id;
    private String subject;	//타이틀
    private String sub_title;	//서브타이틀
    private String popup_type;
    private String img_path;
    private String url;
    private String reg_date;

    public String getPopup_id(){return popup_id;}
    /**
     * The parameter name differs, but this writes popup_id.
     */
    public void setPopup_id(String strInfoId){ popup_id = strInfoId; }

    /**
     * The title accessors read and write the subject field.
     */
    public String getTitle(){return subject;}
    public void setTitle(String strTitle){ subject = strTitle; }

    public String getSub_title(){return sub_title;}
    /**
     * Writes sub_title, whatever the parameter is named.
     */
    public void setSub_title(String strCont){ sub_title = strCont; }

    public String getPopup_type(){return popup_type;}
    public void setPopup_type(String strPopupType){ popup_type = strPopupType; }

    public String getImg_path(){return img_path;}
    public void setImg_path(String strImgPath){ img_path = strImgPath; }

    public String getUrl(){return url;}
    public void setUrl(String strUrl){ url = strUrl; }

    public void setReg_date(String strRegdate){ reg_date = strRegdate;}
    public String getReg_date(){return reg_date;}
}

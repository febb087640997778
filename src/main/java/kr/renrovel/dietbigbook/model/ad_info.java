/*
 * Holds one advertisement entry as strings: an info id, an image path, an order index and a target
 * URL.
 */
package kr.renrovel.dietbigbook.model;

public class ad_info {
    private String info_id;
    private String img_path;
    private String order_idx;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    /**
     * There is no setter for order_idx, so it stays null unless the field is written directly.
     */
    public String getOrderIdx(){ return order_idx; }

    private String ad_url;
    public void setADurl(String strAdUrl){
        ad_url = strAdUrl;
    }
    public String getADurl(){
        return ad_url;
    }


}

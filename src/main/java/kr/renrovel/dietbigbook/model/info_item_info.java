/*
 * One list row: a type code, two content cells and an ad.
 */
package kr.renrovel.dietbigbook.model;

public class info_item_info {
    public int type = 0;
    public cont_info left_cont_info = null;
    public cont_info right_cont_info = null;
    public ad_info ad_inf = null;

}

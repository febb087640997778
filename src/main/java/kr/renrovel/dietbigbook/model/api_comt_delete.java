package kr.renrovel.dietbigbook.model;

/**
 * Reply of the comment delete: result code and message and the comment count as text.
 */
public class api_comt_delete {

    private String ret_code;
    private String ret_msg;
    private String count;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String getCount() {
        return count;
    }
}

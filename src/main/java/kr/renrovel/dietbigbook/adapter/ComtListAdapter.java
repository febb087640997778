/*
 * Binds a list of comments from comt_info items, inflating and filling a fresh row on every
 * getView call. The comment text is rendered as HTML after underline tags are removed, and the
 * reply count is shown. A delete icon appears on every row whose member id matches the stored
 * "MemberId" preference, and a confirmed delete passes the item to the button listener. Taps on
 * the nickname or the profile image report the nickname through the item listener.
 */
package kr.renrovel.dietbigbook.adapter;

import android.content.DialogInterface;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import kr.co.lorvotec.common.util.DialogUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.comt_info;

public class ComtListAdapter extends ArrayAdapter<comt_info> {

    private static final String TAG = "SampleAdapter";
    private final LayoutInflater mLayoutInflater;
    AQuery aq;

    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    /**
     * Gets the comt_info that the user chose to delete in the confirm dialog.
     */
    public interface onButtonClickListener {
        public void onDeleteClick(comt_info i);
    }

    /**
     * Gets the tapped row's nickname as a string, not the whole item.
     */
    public interface onItemClickListener {
        public void onItemClick(String item);
    }

    private onButtonClickListener adptCallback = null;

    /**
     * Public, so it can be assigned directly as well as through setOnItemClickListener; while
     * null, nickname and profile taps do nothing.
     */
    public onItemClickListener itemTouchCallback = null;

    public void setOnButtonClickListener(onButtonClickListener callback) {
        adptCallback = callback; //콜백 리스너 설정
    }

    public void setOnItemClickListener(onItemClickListener callback) {
        itemTouchCallback = callback;
    }

    /**
     * layout goes only to ArrayAdapter; getView always inflates list_item_comt.
     */
    public ComtListAdapter(AQuery aq, int layout, ArrayList<comt_info> item) {
        super(aq.getContext(), layout, item);
        this.aq = aq;
        mLayoutInflater = LayoutInflater.from(aq.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final comt_info item;

        // convertView is ignored, so each call builds a new row and the holder tag is written but
        // not read here.
        View view = mLayoutInflater.inflate(R.layout.list_item_comt, parent, false);
        ViewHolder holder = new ViewHolder();

        holder.layout_comt = (LinearLayout) view.findViewById(R.id.layout_comt);
        holder.img_comt = (ImageView) view.findViewById(R.id.img_comt);
        holder.img_profile = (ImageView) view.findViewById(R.id.img_profile);
        holder.img_delete = (ImageView) view.findViewById(R.id.img_delete);
        holder.text_nick = (TextView) view.findViewById(R.id.text_nick);
        holder.text_comt = (TextView) view.findViewById(R.id.text_comt);
        holder.text_date = (TextView) view.findViewById(R.id.text_date);
        holder.text_recount = (TextView) view.findViewById(R.id.text_recount);
        holder.layout_img = (FrameLayout) view.findViewById(R.id.layout_img);

        view.setTag(holder);

        // Final so that the click listeners below can capture this position's item.
        item = getItem(position);

        holder.text_nick.setText(item.getNick_name());
        if (StringUtil.isEmpty(item.getComt())) {
            holder.text_comt.setVisibility(View.GONE);
        } else {
            // Only the <u> tags are removed, so other markup still renders; "<b>hi</b> <u>you</u>"
            // becomes "<b>hi</b> you", a bold "hi" and a plain "you".
            holder.text_comt.setText(Html.fromHtml(item.getComt().replace("<u>", "").replace("</u>", "")));
        }

        holder.text_date.setText(item.getReg_date());
        holder.text_recount.setText(item.getRe_count());
        // Image URLs are the service host followed by the relative path from the item.
        if (!StringUtil.isEmpty(item.getImg_path())) {
            holder.layout_img.setVisibility(View.VISIBLE);
            ImageUtil.setImage(aq, holder.img_comt, "http://service.example" + item.getImg_path());
        } else {
            holder.layout_img.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(item.getProfile_path())) {
            ImageUtil.setImage(aq, holder.img_profile, "http://service.example" + item.getProfile_path());
        } else {
            // With no profile path, a default drawable is set as the background.
            holder.img_profile.setBackgroundResource(R.drawable.comt_profile);
        }

        // Unlike the thread detail rows, every row position, including the first, can show delete
        // for the user's own comments.
        if (SharePrefUtil.getValue(aq.getContext(), "MemberId").equals(item.getMember_id())) {
            holder.img_delete.setVisibility(View.VISIBLE);
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the delete button reaches adptCallback; the cancel handler is empty.
                    DialogUtil.showDialog(aq.getContext(), "삭제알림", "댓글을 삭제 하시겠습니까?", "삭제", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (adptCallback != null) adptCallback.onDeleteClick(item);
                        }
                    }, "취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            });
        } else {
            holder.img_delete.setVisibility(View.GONE);
        }

        // Setting a listener makes layout_comt clickable, so taps on the row body are taken by it
        // and do nothing.
        holder.layout_comt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // A nickname tap sends the item's nickname to itemTouchCallback.
        holder.text_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemTouchCallback != null)
                    itemTouchCallback.onItemClick(item.getNick_name());
            }
        });

        // A profile image tap sends the same nickname, so both views lead to the same callback
        // result.
        holder.img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemTouchCallback != null)
                    itemTouchCallback.onItemClick(item.getNick_name());
            }
        });

        return view;
    }

    /**
     * Holds the views found in the row, including the reply count text, and is set as the row tag.
     */
    static class ViewHolder {
        public LinearLayout layout_comt;
        public ImageView img_profile;
        public ImageView img_comt;
        public ImageView img_delete;
        public TextView text_nick;
        public TextView text_comt;
        public TextView text_date;
        public FrameLayout layout_img;
        public TextView text_recount;
    }
}

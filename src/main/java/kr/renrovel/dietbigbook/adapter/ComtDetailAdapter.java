/*
 * Builds the rows of a comment thread from comt_info items. Each getView call inflates a new row,
 * fills in the nickname, text and date, and shows the comment and profile images when the item has
 * paths for them. Row 0 gets a white background and its own frame drawables. A delete icon appears
 * only on later rows whose member id equals the stored "MemberId" preference. Tapping it opens a
 * confirm dialog, and the delete button hands the item to the listener set through
 * setOnButtonClickListener.
 */
package kr.renrovel.dietbigbook.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import kr.co.lorvotec.common.util.DialogUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.StringUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.comt_info;

public class ComtDetailAdapter extends ArrayAdapter<comt_info> {

    private static final String TAG = "SampleAdapter";
    private final LayoutInflater mLayoutInflater;
    AQuery aq;

    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    /**
     * Receives the item whose deletion the user confirmed; the adapter does not remove it from its
     * own list.
     */
    public interface onButtonClickListener {
        public void onDeleteClick(comt_info i);
    }

    /**
     * Stays null until set, and while null the dialog's delete button has no effect.
     */
    private onButtonClickListener adptCallback = null;

    public void setOnButtonClickListener(onButtonClickListener callback) {
        adptCallback = callback; //콜백 리스너 설정
    }

    /**
     * itemId goes only to ArrayAdapter; getView always inflates list_item_comt_detail.
     */
    public ComtDetailAdapter(AQuery aq, int itemId, ArrayList<comt_info> item) {
        super(aq.getContext(), itemId, item);
        this.aq = aq;
        mLayoutInflater = LayoutInflater.from(aq.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final comt_info item;

        // convertView is not used, so every call builds and binds a fresh row instead of reusing
        // one.
        View view = mLayoutInflater.inflate(R.layout.list_item_comt_detail, parent, false);
        ViewHolder holder = new ViewHolder();

        holder.img_comt = (ImageView) view.findViewById(R.id.img_comt);
        holder.img_profile = (ImageView) view.findViewById(R.id.img_profile);
        holder.img_delete = (ImageView) view.findViewById(R.id.img_delete);
        holder.text_nick = (TextView) view.findViewById(R.id.text_nick);
        holder.text_comt = (TextView) view.findViewById(R.id.text_comt);
        holder.text_date = (TextView) view.findViewById(R.id.text_date);
        holder.layout_img = (FrameLayout) view.findViewById(R.id.layout_img);


        view.setTag(holder);

        // The first row is the original comment and gets its own styling
        if (position == 0) {
            // No else branch is needed, because rows are never reused and so never carry row 0's
            // styling into other positions.
            view.findViewById(R.id.layout_back).setBackgroundColor(Color.WHITE);
            view.findViewById(R.id.img_frame).setBackgroundResource(R.drawable.profile_w);
            view.findViewById(R.id.img_back).setBackgroundResource(R.drawable.com_image1);
        }

        // Declared final so that the nested dialog listener can capture this row's item.
        item = getItem(position);

        holder.text_nick.setText(item.getNick_name());

        // An empty comment hides the text view, which leaves only the image for image-only
        // comments.
        if (StringUtil.isEmpty(item.getComt())) {
            holder.text_comt.setVisibility(View.GONE);
        } else {
            holder.text_comt.setText(item.getComt());
        }

        holder.text_date.setText(item.getReg_date());

        // Image URLs are the service host followed by the item's relative path.
        if (!StringUtil.isEmpty(item.getImg_path())) {
            holder.layout_img.setVisibility(View.VISIBLE);
            ImageUtil.setImage(aq, holder.img_comt, "http://service.example" + item.getImg_path());
        } else {
            holder.layout_img.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(item.getProfile_path())) {
            ImageUtil.setImage(aq, holder.img_profile, "http://service.example" + item.getProfile_path());
        } else {
            // Without a profile path, a default drawable is set as the background instead of
            // loading an image.
            holder.img_profile.setBackgroundResource(R.drawable.comt_profile);
        }

        // Position 0 is excluded, so the first row never offers delete, even for the user's own
        // entry.
        if (SharePrefUtil.getValue(aq.getContext(), "MemberId").equals(item.getMember_id()) && position != 0) {
            holder.img_delete.setVisibility(View.VISIBLE);
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel button's handler is empty, so choosing it leaves the item
                    // untouched.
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

        return view;
    }

    /**
     * Holds the row's found views and is attached as the row tag.
     */
    static class ViewHolder {
        public ImageView img_profile;
        public ImageView img_comt;
        public ImageView img_delete;
        public TextView text_nick;
        public TextView text_comt;
        public TextView text_date;
        public FrameLayout layout_img;
    }


}

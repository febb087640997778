/*
 * Binds bookmarked items to list cells, with the first three positions drawn as blank header
 * spacers instead of items. Every call inflates a new view and ignores convertView, so each cell
 * starts from its layout's defaults and no state carries over between items.
 */
package kr.renrovel.dietbigbook.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import kr.co.lorvotec.common.util.StringUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.favo_info;

public class FavoListAdapter extends ArrayAdapter<favo_info> {
    private static final String TAG = "SampleAdapter";
    AQuery aq;

    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
    private final LayoutInflater mLayoutInflater;

    public FavoListAdapter(AQuery aq, int layoutRes, ArrayList<favo_info> items) {
        super(aq.getContext(), layoutRes, items);
        this.aq = aq;
        mLayoutInflater = LayoutInflater.from(aq.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View retView;

        // Positions 0 to 2 always get a spacer and their list entries are never read, so real
        // items start at index 3.
        if (position == 0 || position == 1 || position == 2) {
            retView = mLayoutInflater.inflate(R.layout.header_space, parent, false);
        } else {
            retView = mLayoutInflater.inflate(R.layout.list_item_favo_info, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.img_thumbnail = (ImageView) retView.findViewById(R.id.img_thumbnail);
            viewHolder.img_icon = (ImageView) retView.findViewById(R.id.img_icon);
            viewHolder.tvTitle = (TextView) retView.findViewById(R.id.tvTitle);

            retView.setTag(viewHolder);

            final favo_info item = getItem(position);

            // 썸네일이 있으면 썸네일, 없으면 첫번째 이미지 사용
            if (!StringUtil.isEmpty(item.getThumbnail())) {
                // A thumbnail value is used as a complete URL, while the fallback first image path
                // gets the media base prefix; with neither, the thumbnail stays as the layout left
                // it.
                ImageUtil.setImage(aq, viewHolder.img_thumbnail, item.getThumbnail());
            } else if (item.getImg_path() != null && item.getImg_path().size() > 0) {
                ImageUtil.setImage(aq, viewHolder.img_thumbnail, "http://media.example" + item.getImg_path().get(0));
            }

            // A missing or empty subject shows as an empty title.
            if (!StringUtil.isEmpty(item.getSubject())) {
                viewHolder.tvTitle.setText(item.getSubject());
            } else {
                viewHolder.tvTitle.setText("");
            }

            // Content types "0" to "3" share one bookmark icon and "4" uses another; any other
            // value keeps the layout's default background.
            if (item.getContent_type().equals("0") || item.getContent_type().equals("1") || item.getContent_type().equals("2") || item.getContent_type().equals("3")) {
                viewHolder.img_icon.setBackgroundResource(R.drawable.bookmark_icon1);
            } else if (item.getContent_type().equals("4")) {
                viewHolder.img_icon.setBackgroundResource(R.drawable.bookmark_icon2);
            }
        }

        return retView;
    }

    /**
     * Holds state values for individual Views inside a list item view.
     */
    static class ViewHolder {
        public ImageView img_thumbnail;
        public ImageView img_icon;
        public TextView tvTitle;
    }
}

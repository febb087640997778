/*
 * Binds exit-screen ad entries to list rows, each showing a rank number, title, subtitle, a type
 * badge and an icon, and opening the entry's URL when tapped. Child views are looked up once per
 * inflated view and kept in a holder that comes back through the view's tag when the row is
 * recycled.
 */
package kr.renrovel.dietbigbook.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.exit_ad_info;

public class ExitAdListAdapter extends ArrayAdapter<exit_ad_info> {
    private static final String TAG = "SampleAdapter";
    AQuery aq;
    private final LayoutInflater mLayoutInflater;

    public ExitAdListAdapter(AQuery aq, int layoutRes, ArrayList<exit_ad_info> items) {
        super(aq.getContext(), layoutRes, items);
        this.aq = aq;
        mLayoutInflater = LayoutInflater.from(aq.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.list_item_exit_ad, parent, false);
            viewHolder = new ViewHolder();
            // Views are found only when a row is first inflated; recycled rows reuse the stored
            // holder.
            viewHolder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
            viewHolder.text_subject = (TextView)convertView.findViewById(R.id.text_subject);
            viewHolder.text_sub_title = (TextView)convertView.findViewById(R.id.tvExplain);
            viewHolder.img_icon = (ImageView)convertView.findViewById(R.id.img_icon);
            viewHolder.text_position = (TextView)convertView.findViewById(R.id.tvPosition);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExitAdListAdapter.ViewHolder) convertView.getTag();
        }

        final exit_ad_info item = getItem(position);
        viewHolder.text_subject.setText(item.getTitle());
        viewHolder.text_sub_title.setText(item.getSub_title());
        // Integer addition runs before string concatenation, so position 0 shows "1" followed by
        // the suffix string resource.
        viewHolder.text_position.setText(position+1 + aq.getContext().getString(R.string.position_end_fix));

        // 팝업 타입에 따라 new / best / hot 아이콘 표시
        if (item.getPopup_type().equals("0")) {
            // Popup types "0", "1" and "2" pick the new, best and hot badges; any other value
            // leaves whatever badge the recycled row already had.
            viewHolder.img_type.setImageResource(R.drawable.i_new);
        } else if (item.getPopup_type().equals("1")) {
            viewHolder.img_type.setImageResource(R.drawable.i_best);
        } else if (item.getPopup_type().equals("2")) {
            viewHolder.img_type.setImageResource(R.drawable.i_hot);
        }

        // With no image path the icon is not reloaded, so a recycled row keeps its previous icon.
        if (item.getImg_path() != null) {
            ImageUtil.setImage(aq, viewHolder.img_icon, "http://media.example" + item.getImg_path());
        }

        // A new listener is set on every bind and captures this row's item, so a recycled row
        // opens its current entry's URL.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system choose which app handles the entry's URL.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                aq.getContext().startActivity(myIntent);
            }
        });

        return convertView;
    }

    /**
     * Holds state values for individual Views inside a list item view.
     */
    static class ViewHolder {
        public ImageView img_type;
        public TextView text_subject;
        public TextView text_sub_title;
        public ImageView img_icon;
        public TextView text_position;
    }
}

/*
 * Binds notice items to expandable list rows that show a subject, a date, an optional image and a
 * body revealed by tapping the status icon. Every getView call inflates a new row and a new
 * ViewHolder instead of reusing convertView. As a result, the open or closed state lives only in
 * that row view and is lost when the row is rebuilt.
 */
package kr.renrovel.dietbigbook.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import kr.co.lorvotec.common.util.StringUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.notice_info;

public class NoticeListAdapter extends ArrayAdapter<notice_info> {

    private final LayoutInflater mLayoutInflater;
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	private static final String TAG = "SampleAdapter";
	AQuery aq;

    public NoticeListAdapter(AQuery _aq, int resource, ArrayList<notice_info> objects) {
        super(_aq.getContext(), resource, objects);
        aq = _aq;
    	mLayoutInflater = LayoutInflater.from(_aq.getContext());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            // 새로운 row를 만들기 위한 inflate
            convertView = mLayoutInflater.inflate(R.layout.list_item_notice_info, parent, false);
            // holder 종류 만들기 및 각각의 item setting
            final ViewHolder vh = new ViewHolder();
            vh.img_stat_icon = (ImageView) convertView.findViewById(R.id.img_stat_icon);
            vh.img_notice = (ImageView) convertView.findViewById(R.id.img_notice);
            vh.text_subject = (TextView) convertView.findViewById(R.id.text_subject);
            vh.text_date = (TextView) convertView.findViewById(R.id.text_date);
            vh.text_content = (TextView) convertView.findViewById(R.id.text_content);
            vh.layout_content = (LinearLayout) convertView.findViewById(R.id.layout_content);
            convertView.setTag(vh);

        // 데이터 set
        final notice_info item = getItem(position);
        vh.text_subject.setText(item.getSubject());
        vh.text_date.setText(item.getReg_date());
        vh.text_content.setText(item.getContent());

        // An image is shown only when StringUtil reports a non-empty path, which is appended to
        // the shop host. A missing path hides the image with GONE, so it takes no space.
        if(!StringUtil.isEmpty(item.getImg_path())) {
        	vh.img_notice.setVisibility(View.VISIBLE);
        	ImageUtil.setImage(aq, vh.img_notice, "http://shop.example" + item.getImg_path());
        } else {
        	vh.img_notice.setVisibility(View.GONE);
        }

        // toggles the notice body open and closed
        vh.img_stat_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon's selected state serves as the open flag: selected means the body is
				// shown, so the first tap on an unselected icon opens it.
				if(vh.img_stat_icon.isSelected()) {
					vh.img_stat_icon.setSelected(false);
					vh.layout_content.setVisibility(View.GONE);
				} else {
					vh.img_stat_icon.setSelected(true);
					vh.layout_content.setVisibility(View.VISIBLE);
				}
			}
		});

        return convertView;
    }

    /**
     * Holds the row's views for the click listener. It is also set as the view tag, though this
     * adapter never reads it back.
     */
    static class ViewHolder {
        public ImageView img_stat_icon;
        public ImageView img_notice;
        public TextView text_subject;
        public TextView text_date;
        public TextView text_content;
        public LinearLayout layout_content;
    }    

}

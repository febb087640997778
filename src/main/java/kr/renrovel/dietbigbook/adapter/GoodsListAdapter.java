/*
 * Binds each goods item to one list row, showing subject, name, price, a hot-deal badge and the
 * first product image. Rows are recycled through a ViewHolder stored in the view tag, so inflation
 * and view lookups happen once per row view. After that, each getView call only rewrites the data.
 * Items come from the ArrayAdapter backing list given to the constructor.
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

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.goods_info;

public class GoodsListAdapter extends ArrayAdapter<goods_info> {

    private final LayoutInflater mLayoutInflater;
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	private static final String TAG = "SampleAdapter";
	AQuery aq;

    public GoodsListAdapter(AQuery _aq, int resource, ArrayList<goods_info> objects) {
        super(_aq.getContext(), resource, objects);
        aq = _aq;
    	mLayoutInflater = LayoutInflater.from(_aq.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // 새로운 row를 만들기 위한 inflate
            convertView = mLayoutInflater.inflate(R.layout.list_item_goods_info, parent, false);
            // holder 종류 만들기 및 각각의 item setting
            vh = new ViewHolder();
            vh.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
            vh.text_subject = (TextView) convertView.findViewById(R.id.text_subject);
            vh.text_goods = (TextView) convertView.findViewById(R.id.text_goods);
            vh.img_hotdeal = (ImageView) convertView.findViewById(R.id.img_hotdeal);
            vh.text_price = (TextView) convertView.findViewById(R.id.text_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 데이터 set
        final goods_info item = getItem(position);
        vh.text_subject.setText(item.getSubject());
        vh.text_goods.setText(item.getGoods_name());
        vh.text_price.setText(item.getGoods_price());

        // A hot-deal flag of "Y" shows the badge. Any other value hides it with INVISIBLE, so the
        // row layout does not shift.
        if(item.getHotdeal_yn().equals("Y")){
        	vh.img_hotdeal.setVisibility(View.VISIBLE);
        } else {
        	vh.img_hotdeal.setVisibility(View.INVISIBLE);
        }
        
        // The image is loaded only when at least one path exists, using the first path after the
        // shop host. Otherwise a recycled row keeps its earlier image.
        if(item.getImg_path() != null && item.getImg_path().size() > 0){
        	ImageUtil.setImage(aq, vh.img_goods, "http://shop.example" + item.getImg_path().get(0));
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public TextView text_subject;
        public TextView text_goods;
        public TextView text_price;
        public ImageView img_goods;
        public ImageView img_hotdeal;
    }    

}

/*
 * Backs a list in which each row holds two goods cells, with row n showing items 2n and 2n+1 of
 * the goods list. getView recycles row views through a holder kept in the view tag. The holder
 * fills both cells, hides a cell that has no goods and wires each filled cell to open the goods
 * detail screen. The goods list and the AQuery context come from the constructor and are shared by
 * all rows, and getCount reads the list size directly.
 */
package kr.renrovel.dietbigbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.goods_info;
import kr.renrovel.dietbigbook.view.DetailView;

public class GoodsGridAdapter extends BaseAdapter {
	private static final String TAG = "SampleAdapter";
    private final LayoutInflater mLayoutInflater;
    AQuery aq;
    private ArrayList<goods_info> mList;
    private Context mContext;

    public GoodsGridAdapter(AQuery _aq, ArrayList<goods_info> item) {
    	mList = item;
    	aq = _aq;
    	mLayoutInflater = LayoutInflater.from(_aq.getContext());
    	mContext = _aq.getContext();
    }
    
    // each row shows two goods side by side
    @Override
    public int getCount() {
    	// Rounds up so an odd count still gets a last row: 5 goods give (5+1)/2 = 3 rows, and the
    	// third row shows only item 4.
    	return (mList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // The row's first goods stands for the row.
        return mList.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the row's first goods, so it depends on goods_info's hashCode
        // rather than on the position.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	GoodsListViewHolder holder;
        // A row is inflated and tagged with its holder only when no recycled view is offered.
        // Otherwise the tagged holder is reused, so build must reset every cell field it touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_goods_info_v3, null);
            holder = new GoodsListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsListViewHolder) convertView.getTag();
        }

        holder.build(position);
        return convertView;
    } 

    private Context getContext() {
		return mContext;
	}
    /**
     * Holds the row's two-cell container and fills both cells for a given row index.
     */
    private class GoodsListViewHolder {

    	LinearLayout layoutGoodsItems;
        private GoodsListViewHolder(View view) {
            super();
            layoutGoodsItems = (LinearLayout) view.findViewById(R.id.layoutGoodsItems);
        }

        void build(int position) {

            // The cells are the container's children at index 0 and 2; the child at index 1 is
            // left untouched.
            View view1 = layoutGoodsItems.getChildAt(0);
            View view2 = layoutGoodsItems.getChildAt(2);

            goods_info item;
                
            // The left cell shows item position*2, so row 2 shows item 4. Past the end of the
            // list, the cell is passed null and hidden.
            if (position * 2 < mList.size()) {

                item = mList.get(position * 2);
                buildView(view1, item);
                
            } else {

                buildView(view1, null);
                
            }

            // The right cell shows item position*2+1. On the last row of an odd-sized list this
            // index is out of range, so the cell is hidden.
            if ((position * 2) + 1 < mList.size()) {

                item = mList.get(position * 2 + 1);
                buildView(view2, item);
                
            } else {

            	buildView(view2, null);
           
            }
        }

        /**
         * Fills one cell from item, or hides it when item is null. The cell's views are looked up
         * inside the cell on every call rather than cached.
         */
        private void buildView(final View vg, final goods_info item) {
        	
        	
            ImageView img_goods = (ImageView) vg.findViewById(R.id.img_goods);
            TextView text_subject = (TextView) vg.findViewById(R.id.text_subject);
            TextView text_price = (TextView) vg.findViewById(R.id.text_price);
            TextView text_freetrans = (TextView) vg.findViewById(R.id.text_freetrans);
            TextView view = (TextView) vg.findViewById(R.id.text_freetrans_condition);
            
            
            ImageView img_hotdeal = (ImageView) vg.findViewById(R.id.img_hotdeal);
	        ImageView img_new = (ImageView) vg.findViewById(R.id.mgNewGoods);
            // 데이터 set
	          
            if (item != null) {
               vg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping opens DetailView with the market content type and this goods'
						// info id. Because item is final, the listener captures the goods of this
						// binding.
						Intent intent = new Intent(aq.getContext(), DetailView.class);
						intent.putExtra("ContentType", CommonGlobal.MARKET_CONTENT_TYPE);
						intent.putExtra("InfoId", item.getInfo_id());
						aq.getContext().startActivity(intent);
						
					}
				});
            } else {
            	// Clearing the listener keeps a recycled cell that is now empty from opening the
            	// goods it showed before.
            	vg.setOnClickListener(null);
            }

            if (item != null) {
            	vg.setVisibility(View.VISIBLE);
            	
                text_subject.setText(item.getSubject());
                text_price.setText(item.getGoods_price());
                
                // Only the exact string "Y" shows the badge; a null flag falls into the hidden
                // branch. The hot-deal badge uses INVISIBLE and keeps its space, while the new
                // icon below uses GONE and takes none.
                if("Y".equals(item.getHotdeal_yn())){
                	img_hotdeal.setVisibility(View.VISIBLE);
                } else {
                	img_hotdeal.setVisibility(View.INVISIBLE);
                }
                
                text_freetrans.setVisibility(View.VISIBLE);
                text_freetrans.setText(item.getGoods_freetran());
                
                if("Y".equals(item.getNew_icon())) {
                	img_new.setVisibility(View.VISIBLE);
                }else{
                	img_new.setVisibility(View.GONE);
                }
                
                // The first image path is appended to the shop host. With no paths the image is
                // not set, so a recycled cell keeps its previous picture.
                if(item.getImg_path() != null && item.getImg_path().size() > 0){
                	ImageUtil.setImage(aq, img_goods, "http://shop.example" + item.getImg_path().get(0));
                }
            } else {
            	// INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
            	vg.setVisibility(View.INVISIBLE);
            	
            }

        }
    }
}

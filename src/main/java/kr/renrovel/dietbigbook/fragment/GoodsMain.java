/*
 * Shows a category's goods in a list under a header that holds an optional ad banner and one
 * highlighted top item, paged from the goods endpoint. onCreateView reads main_menu_position and
 * category from the arguments, adds a spacer header and the banner header, and starts the first
 * load. successListener appends goods, replaces the top goods and the ad fields, then setListItem
 * builds or refreshes the adapter and posts updateListHeaderInfo to fill the header. onScroll asks
 * for the next page behind the mHasRequestedMore gate, which a reply clears only when goods plus
 * top goods reach 20.
 */
package kr.renrovel.dietbigbook.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.lorvotec.common.util.ParseUtil;
import kr.renrovel.dietbigbook.CustomScrollView.HidingScrollListener;
import kr.renrovel.dietbigbook.CustomScrollView.ObservableListView;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.adapter.GoodsGridAdapter;
import kr.renrovel.dietbigbook.common.BaseCommonFragment;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.model.api_goods_info;
import kr.renrovel.dietbigbook.model.goods_info;
import kr.renrovel.dietbigbook.view.DetailView;
import kr.renrovel.dietbigbook.view.Main;

public class GoodsMain extends BaseCommonFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private static final String TAG = "GoodsMain";
    /**
     * Goods rows shared with the adapter; each page is appended, and a restart replaces the list.
     */
    ArrayList<goods_info> goodsList;
    /**
     * Replaced on every successful page; the header shows only its first entry.
     */
    ArrayList<goods_info> topGoodsList;

    private GoodsGridAdapter mAdapter;
    private ObservableListView mListView;
    LinearLayout layoutGoodsTop;


    ImageView ivBanner;
    String orderType = "reg_date";
    String category = "0";
    int main_menu_position = 0;
    /**
     * Ad image path from the latest reply; when empty, the banner is hidden.
     */
    String ad_info_img = "";
    /**
     * Ad link from the latest reply; when empty, a banner tap does nothing.
     */
    String ad_info_url = "";

    Button btShare;

    /* 하위 */
    ImageView header_img_hotdeal;
    ImageView header_img_goods;
    TextView header_text_subject;
    TextView header_text_sub_subject;
    TextView header_text_price;
    TextView header_text_freetrans;

    int page = 0;

    //for infinite scrolling
    private boolean mHasRequestedMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.goods_main, container, false);

        // The arguments must carry both keys; category is sent with every request.
        main_menu_position = getArguments().getInt("main_menu_position");
        category = getArguments().getString("category");

        mListView = (ObservableListView) v.findViewById(R.id.listview);

        // Added first, so the spacer sits above the banner header; both headers take list
        // positions ahead of the goods rows.
        View flSpaceHeader = inflater.inflate(R.layout.header_space, null);
        mListView.addHeaderView(flSpaceHeader);
        View header = getActivity().getLayoutInflater().inflate(R.layout.list_item_goods_header_v3, null);

        ivBanner = (ImageView) header.findViewById(R.id.ivBanner);
        // The banner and the top block start hidden and are shown by updateListHeaderInfo only
        // when the reply has data for them.
        ivBanner.setVisibility(View.GONE);
        layoutGoodsTop = (LinearLayout) header.findViewById(R.id.layoutGoodsTop);
        layoutGoodsTop.setVisibility(View.GONE);

        /* start 하위 태그 초기화 */
        header_img_hotdeal = (ImageView) header.findViewById(R.id.img_hotdeal);
        header_img_goods = (ImageView) header.findViewById(R.id.img_goods);
        header_text_subject = (TextView) header.findViewById(R.id.text_subject);
        header_text_sub_subject = (TextView) header.findViewById(R.id.text_sub_subject);
        header_text_price = (TextView) header.findViewById(R.id.text_price);
        header_text_freetrans = (TextView) header.findViewById(R.id.text_freetrans);
        btShare = (Button) header.findViewById(R.id.btShare);
        // The share button stays hidden.
        btShare.setVisibility(View.GONE);
        /* end..*/


        mListView.addHeaderView(header);

        ((SwipeRefreshLayout)v.findViewById(R.id.layout_reflash))
                .setColorSchemeColors(getResources().getColor(R.color.main_header_color));

        ((SwipeRefreshLayout)v.findViewById(R.id.layout_reflash)).
                setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callGoodsInfo(true);
                    }
                });

        // The first load starts here, so each time the view is created, page 0 is requested again.
        callGoodsInfo(true);

        return v;
    }

    /**
     * With start true, the adapter, both lists and the page reset so the reply builds a fresh
     * adapter; mHasRequestedMore set to true blocks onScroll until a reply clears it.
     */
    public void callGoodsInfo(boolean start){

        if(start){
            mAdapter = null;
            page = 0;
            goodsList = new ArrayList<goods_info>();
            topGoodsList = new ArrayList<goods_info>();
            //for infinite scrolling
            mHasRequestedMore = true;
        }

        HashMap<String, String> item = new HashMap<String, String>();
        item.put("category", category);
        item.put("page", ParseUtil.getString(page));
        callNetwork("/dietbigbook_app/api/api_goods_info.php", item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    public void setListItem(){

        // The adapter is built on the first reply after a restart; later pages only notify it,
        // because it holds the same goodsList.
        if (mAdapter == null) {
            mAdapter = new GoodsGridAdapter(aq, goodsList);
            mListView.setAdapter(mAdapter);
            mListView.setScrollViewCallbacks(new HidingScrollListener(getActivity().getApplicationContext(), Main._mToolbarContainer, Main._mToolbarHeight, mListView, null) {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onMoved(int distance) {

                }

                @Override
                public void onShow() {

                }

                @Override
                public void onHide() {

                }
            });
            mListView.setOnScrollListener(this);
            mListView.setOnItemClickListener(this);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The header is refreshed on every page, since every reply replaces the top goods and the
        // ad fields.
        postUpdateListHeaderInfo();
    }

    /**
     * runOnUiThread runs the update at once when already on the UI thread, and otherwise queues it
     * there.
     */
    private void postUpdateListHeaderInfo() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateListHeaderInfo();
            }
        });
    }

    private void updateListHeaderInfo() {

        // A null or empty image path clears and hides the banner, so a stale image from an earlier
        // page does not stay.
        if(TextUtils.isEmpty(ad_info_img)) {
            ivBanner.setImageDrawable(null);
            ivBanner.setVisibility(View.GONE);
        } else {
            ivBanner.setVisibility(View.VISIBLE);
            // The reply gives a relative path, which is appended to the content host.
            ImageUtil.setImage(aq, ivBanner, "http://content.example" + ad_info_img);
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(ad_info_url))
                        return;
                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ad_info_url));
                    aq.getContext().startActivity(myIntent);
                }
            });
        }

        // Only the first top item is shown; with none, the whole block is hidden.
        if(topGoodsList.size()>0) {

            layoutGoodsTop.setVisibility(View.VISIBLE);
            final goods_info info = topGoodsList.get(0);

            // Comparing from the constant side means a null flag hides the badge instead of
            // throwing.
            if("Y".equals(info.getHotdeal_yn()))
                header_img_hotdeal.setVisibility(View.VISIBLE);
            else
                header_img_hotdeal.setVisibility(View.GONE);

            header_text_freetrans.setVisibility(View.VISIBLE);
            header_text_freetrans.setText(info.getGoods_freetran());

            if ("Y".equals(info.getNew_icon()))
                aq.id(R.id.mgNewGoods).visibility(View.VISIBLE);
            else
                aq.id(R.id.mgNewGoods).visibility(View.GONE);

            // A null or empty image list clears the picture, so an image from an earlier top item
            // does not linger.
            if (info.getImg_path() != null && info.getImg_path().size() > 0)
                ImageUtil.setImage(aq, header_img_goods, "http://content.example" + info.getImg_path().get(0));
            else
                header_img_goods.setImageDrawable(null);

            header_text_subject.setText(info.getSubject());
            header_text_sub_subject.setText(info.getGoods_name());
            header_text_price.setText(info.getGoods_price());

            // A tap opens DetailView with the market content type and this top item's info id,
            // captured as final for the listener.
            layoutGoodsTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(aq.getContext(), DetailView.class);
                    intent.putExtra("ContentType", CommonGlobal.MARKET_CONTENT_TYPE);
                    intent.putExtra("InfoId", info.getInfo_id());
                    startActivity(intent);
                }
            });
        } else {
            layoutGoodsTop.setVisibility(View.GONE);
        }
        // Notifies the adapter once more after the header changes, since the header views are part
        // of the list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged:" + scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same gate as FavoMain: a new page is requested only after the last reply cleared
        // mHasRequestedMore and the last row is visible.
        if (!mHasRequestedMore) {
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                mHasRequestedMore = true;
                callGoodsInfo(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }


    @Override
    public void successListener(String result, String url) {
        ((SwipeRefreshLayout)getView().findViewById(R.id.layout_reflash)).setRefreshing(false);
        if(url.equals("/dietbigbook_app/api/api_goods_info.php")){

            api_goods_info item = JsonToModel.init(aq.getContext()).getGoodsInfo(result);

            // Any code other than "S" leaves the lists and paging unchanged, apart from stopping
            // the spinner.
            if(item.getRet_code().equals("S")){

                // An empty goods page changes nothing and leaves mHasRequestedMore true, so paging
                // stops there.
                if(item.getGoods_info().size()>0) {
                    goodsList.addAll(item.getGoods_info());
                    topGoodsList.clear();
                    topGoodsList.addAll(item.getTop_goods_info());
                    ad_info_img = item.getAd_info_img();
                    ad_info_url = item.getAd_info_url();

                    setListItem();

                    // Top goods count toward the threshold: 18 goods plus 2 top items gives 20 and
                    // allows another page, while 18 plus 1 gives 19 and stops paging.
                    if(item.getGoods_info().size()+topGoodsList.size()>=20){
                        //for infinite scrolling
                        mHasRequestedMore = false;
                        page++;
                    }

                }
            }
        }
    }

    /**
     * A failed call only stops the spinner; mHasRequestedMore stays true, so scrolling does not
     * retry until a refresh.
     */
    @Override
    public void errorListener(String result, String url) {
        ((SwipeRefreshLayout)getView().findViewById(R.id.layout_reflash)).setRefreshing(false);
    }
    
}

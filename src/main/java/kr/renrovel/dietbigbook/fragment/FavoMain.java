/*
 * Shows the signed-in member's favourites in a grid, loaded one page at a time from the favourites
 * endpoint. callFavoInfo resets or continues the paging state and sends a request through
 * callNetwork. The reply arrives in successListener, which appends items to favoList and calls
 * setListItem to build or refresh the adapter. onScroll asks for the next page once the last cell
 * is visible, but only after successListener has cleared mHasRequestedMore, which it does only for
 * a full page of 20 items. Swipe-to-refresh and a successful login both restart from page 0.
 */
package kr.renrovel.dietbigbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.lorvotec.common.util.ParseUtil;
import kr.co.lorvotec.common.util.SharePrefUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.CustomScrollView.HidingScrollListener;
import kr.renrovel.dietbigbook.CustomScrollView.ObservableGridView;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.adapter.FavoListAdapter;
import kr.renrovel.dietbigbook.common.BaseCommonFragment;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.model.api_favo_info;
import kr.renrovel.dietbigbook.model.api_login;
import kr.renrovel.dietbigbook.model.favo_info;
import kr.renrovel.dietbigbook.view.DetailView;
import kr.renrovel.dietbigbook.view.Main;

public class FavoMain extends BaseCommonFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private static final String TAG = "FavoMain";
    /**
     * Backing list for the grid; a restart replaces it, and the next adapter is built on the new
     * list.
     */
    ArrayList<favo_info> favoList;

    private FavoListAdapter mAdapter;
    private ObservableGridView mGridView;

    String orderType = "reg_date";
    String category = "0";
    /**
     * Zero-based page index sent with each request; successListener advances it only after a full
     * page.
     */
    int page = 0;

    //for infinite scrolling
    private boolean mHasRequestedMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it favoList and page, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favo_main, container, false);

        init(v);

        return v;
    }

    /**
     * With start true, the adapter, list and page are discarded so the reply is shown from page 0
     * in a fresh adapter; with false, the current page is requested. Setting mHasRequestedMore to
     * true blocks onScroll from sending another request until a reply clears it.
     */
    public void callFavoInfo(boolean start){

        if(start){
            mAdapter = null;
            page = 0;
            favoList = new ArrayList<favo_info>();
            //for infinite scrolling
            mHasRequestedMore = true;
        }

        HashMap<String, String> item = new HashMap<String, String>();
        // The member id comes from shared preferences, so the favourites follow whoever is stored
        // as logged in.
        item.put("member_id", SharePrefUtil.getValue(aq.getContext(), "MemberId"));
        item.put("page", ParseUtil.getString(page));
        callNetwork("/dietbigbook_app/api/api_favo_info.php", item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void init(View v){

        mGridView = (ObservableGridView) v.findViewById(R.id.grid_view);

        ((SwipeRefreshLayout)v.findViewById(R.id.layout_reflash))
                .setColorSchemeColors(getResources().getColor(R.color.main_header_color));

        ((SwipeRefreshLayout)v.findViewById(R.id.layout_reflash)).
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callFavoInfo(true);
            }
        });

        // The cast assumes the host activity is Main.
        v.findViewById(R.id.ivInnerAD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ((Main)getActivity()).gotoMarket();
            }
        });

        // Because init ends with a load from page 0, calling it again, as the login reply does,
        // reloads the whole list.
        callFavoInfo(true);
    }

    public void setListItem(){

        // The adapter is created on the first reply after a restart; later pages only notify it,
        // since it already holds the same favoList.
        if (mAdapter == null) {
            mAdapter = new FavoListAdapter(aq, R.layout.list_item_favo_info, favoList);
            mGridView.setAdapter(mAdapter);
            mGridView.setScrollViewCallbacks(new HidingScrollListener(getActivity().getApplicationContext(), Main._mToolbarContainer, Main._mToolbarHeight, null, mGridView) {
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
            mGridView.setOnScrollListener(this);
            mGridView.setOnItemClickListener(this);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged:" + scrollState);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 15, visible 8, total 23 gives 23 >= 23, so the next page is requested;
        // total counts the three placeholder cells too.
        if (!mHasRequestedMore) {
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen >= totalItemCount) {
                mHasRequestedMore = true;
                callFavoInfo(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(aq.getContext(), DetailView.class);
        intent.putExtra("ContentType", mAdapter.getItem(position).getContent_type());
        intent.putExtra("InfoId", mAdapter.getItem(position).getInfo_id());
        startActivity(intent);
    }

    @Override
    public void successListener(String result, String url) {

        ((SwipeRefreshLayout)getView().findViewById(R.id.layout_reflash)).setRefreshing(false);

        if(url.equals("/dietbigbook_app/api/api_favo_info.php")){
            api_favo_info item = JsonToModel.init(aq.getContext()).getFavoInfo(result);

            if(item.getRet_code().equals("S")){

                if(item.getFavo_info().size()>0) {

                    // Page 0 gets three empty favo_info entries ahead of the real items, so grid
                    // positions 0 to 2 are placeholders; a first full page yields 23 entries.
                    if(page==0) {
                        // three placeholder items at the top of the first page
                        favoList.add(new favo_info());
                        favoList.add(new favo_info());
                        favoList.add(new favo_info());
                    }

                    favoList.addAll(item.getFavo_info());
                    setListItem();

                    // Exactly 20 items means another page may exist; fewer leaves
                    // mHasRequestedMore true, so scrolling loads nothing more.
                    if(item.getFavo_info().size()==20){
                        //for infinite scrolling
                        mHasRequestedMore = false;
                        page++;
                    }
                }else{
                    // An empty successful page replaces favoList with a new empty list before
                    // refreshing.
                    favoList = new ArrayList<favo_info>();
                    setListItem();
                }

            }
        }else if(url.equals("/dietbigbook_app/api/api_login.php")){
            // On login success the member id is stored, login_dialog is closed and init reloads
            // favourites for that member; on failure only the message is shown.
            api_login item = JsonToModel.init(aq.getContext()).getLogin(result);

            if(item.getRet_code().equals("S")){

                SharePrefUtil.setValue(aq.getContext(), "MemberId", item.getMember_id());
                login_dialog.dismiss();
                ToastUtil.show(aq.getContext(), item.getRet_msg());
                init(getView());
            }else{
                ToastUtil.show(aq.getContext(), item.getRet_msg());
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

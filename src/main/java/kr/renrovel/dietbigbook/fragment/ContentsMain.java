/*
 * Shows a paged, pull-to-refresh list of content fetched from api_cont_info.php, with optional
 * header tabs that choose the category and sort order. callContInfo sends a request for the
 * current page. successListener parses the reply, appends it to contList and calls setListItem,
 * which rebuilds itemList into rows for ContentsListAdapter. Scrolling to the end asks for the
 * next page, but only after the previous page came back full, at 20 items. The page counter, the
 * mHasRequestedMore flag and the three lists are shared by all of these methods.
 */
package kr.renrovel.dietbigbook.fragment;

import android.content.Intent;
import android.net.Uri;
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
import kr.renrovel.dietbigbook.CustomScrollView.HidingScrollListener;
import kr.renrovel.dietbigbook.CustomScrollView.ObservableListView;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.adapter.ContentsListAdapter;
import kr.renrovel.dietbigbook.common.BaseCommonFragment;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.model.ad_info;
import kr.renrovel.dietbigbook.model.api_cont_info;
import kr.renrovel.dietbigbook.model.cont_info;
import kr.renrovel.dietbigbook.model.info_item_info;
import kr.renrovel.dietbigbook.view.DetailView;
import kr.renrovel.dietbigbook.view.Main;
import kr.renrovel.dietbigbook.view.NoticeView;

public class ContentsMain extends BaseCommonFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
  private static final String TAG = "ContentsMain";

  private ObservableListView mListView;
  private ContentsListAdapter mAdapter;
  /**
   * When true, scroll-driven paging is blocked. It is set on a restart and before each next-page
   * request, and cleared only when a reply holds exactly 20 items.
   */
  private boolean mHasRequestedMore;
  ArrayList<ad_info> adList;
  ArrayList<cont_info> contList;
  ArrayList<info_item_info> itemList;
  String orderType = "reg_date";
  String category = "0";
  int main_menu_position = 0;
  int page = 0;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Keeps this fragment instance, and so its lists and paging fields, across configuration
    // changes.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {
    View layout = inflater.inflate(R.layout.cont_main, container, false);
    // The fragment must be created with an arguments bundle holding main_menu_position and
    // category.
    main_menu_position = getArguments().getInt("main_menu_position");
    category = getArguments().getString("category");
    mListView = (ObservableListView) layout.findViewById(R.id.listview);
    final View flSpaceHeader = inflater.inflate(R.layout.header_space, null);
    // The spacer header is added first so it sits above any tab header added below.
    mListView.addHeaderView(flSpaceHeader);

    View temp_header = null;

    // HEADER_SUB_MENU_TYPE is indexed by this fragment's menu position. Type 2 inflates a two-tab
    // header and type 4 a four-tab header; type 1 or any other value shows no tab header.
    if (CommonGlobal.HEADER_SUB_MENU_TYPE[this.main_menu_position] == 1)
    {
      // no sub-menu header for this type
    } else if (CommonGlobal.HEADER_SUB_MENU_TYPE[this.main_menu_position] == 2)
    {
      temp_header = inflater.inflate(R.layout.list_item_cont_header_two, null);
    } else if (CommonGlobal.HEADER_SUB_MENU_TYPE[this.main_menu_position] == 4)
    {
      temp_header = inflater.inflate(R.layout.list_item_cont_header_four, null);
    }

    // A final copy, so the anonymous click listeners below can reach the inflated header.
    final View header = temp_header;

    if (header != null)
    {
      header.findViewById(R.id.btn_tab_01).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Each tab handler selects only its own button and clears the others, skipping any tab
          // id the inflated layout does not contain.
          if (header.findViewById(R.id.btn_tab_01) != null)
          {
            header.findViewById(R.id.btn_tab_01).setSelected(true);
          }
          if (header.findViewById(R.id.btn_tab_02) != null)
          {
            header.findViewById(R.id.btn_tab_02).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_03) != null)
          {
            header.findViewById(R.id.btn_tab_03).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_04) != null)
          {
            header.findViewById(R.id.btn_tab_04).setSelected(false);
          }

          // Tab 1 asks for category "0" sorted by reg_date; tabs 2 to 4 ask for categories "1" to
          // "3" sorted by like_cnt. Each tab restarts paging from page 0.
          category = "0";
          orderType = "reg_date";
          callContInfo(true);
        }

      });

      header.findViewById(R.id.btn_tab_02).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (header.findViewById(R.id.btn_tab_01) != null)
          {
            header.findViewById(R.id.btn_tab_01).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_02) != null)
          {
            header.findViewById(R.id.btn_tab_02).setSelected(true);
          }
          if (header.findViewById(R.id.btn_tab_03) != null)
          {
            header.findViewById(R.id.btn_tab_03).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_04) != null)
          {
            header.findViewById(R.id.btn_tab_04).setSelected(false);
          }

          category = "1";
          orderType = "like_cnt";
          callContInfo(true);
        }

      });

      header.findViewById(R.id.btn_tab_03).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (header.findViewById(R.id.btn_tab_01) != null)
          {
            header.findViewById(R.id.btn_tab_01).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_02) != null)
          {
            header.findViewById(R.id.btn_tab_02).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_03) != null)
          {
            header.findViewById(R.id.btn_tab_03).setSelected(true);
          }
          if (header.findViewById(R.id.btn_tab_04) != null)
          {
            header.findViewById(R.id.btn_tab_04).setSelected(false);
          }

          category = "2";
          orderType = "like_cnt";
          callContInfo(true);
        }

      });

      header.findViewById(R.id.btn_tab_04).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (header.findViewById(R.id.btn_tab_01) != null)
          {
            header.findViewById(R.id.btn_tab_01).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_02) != null)
          {
            header.findViewById(R.id.btn_tab_02).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_03) != null)
          {
            header.findViewById(R.id.btn_tab_03).setSelected(false);
          }
          if (header.findViewById(R.id.btn_tab_04) != null)
          {
            header.findViewById(R.id.btn_tab_04).setSelected(true);
          }

          category = "3";
          orderType = "like_cnt";
          callContInfo(true);
        }
      });


      //onClick 강제 발생
      header.findViewById(R.id.btn_tab_01).callOnClick();
      // Tab 1 is clicked before the header is attached. This resets category to "0" and orderType
      // to "reg_date", so the category from the arguments is used only when no tab header is
      // shown.
      mListView.addHeaderView(header);
    }


    contList = new ArrayList<cont_info>();
    adList = new ArrayList<ad_info>();
    itemList = new ArrayList<info_item_info>();

    ((SwipeRefreshLayout) layout.findViewById(R.id.layout_reflash))
            .setColorSchemeColors(getResources().getColor(R.color.main_header_color));
    ((SwipeRefreshLayout) layout.findViewById(R.id.layout_reflash))
            .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
              @Override
              public void onRefresh()
              {
                // Pull-to-refresh reloads from page 0 with the current category and sort order;
                // the spinner is stopped in successListener or errorListener.
                callContInfo(true);
              }
            });

    // The cast requires the host activity to be Main.
    layout.findViewById(R.id.ivInnerAD).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((Main)getActivity()).gotoMarket();
      }
    });
    callContInfo(true);
    return layout;
  }


  /**
   * With start true, the adapter is dropped, the page goes back to 0, the lists are replaced, and
   * paging is blocked until a reply arrives. A request from tab 3 on a restart sends category "2",
   * orderType "like_cnt" and page "0". successListener later matches the reply by this same path
   * string.
   */
  public void callContInfo(boolean start)
  {
    if (start)
    {
      mAdapter = null;
      this.page = 0;
      contList = new ArrayList<cont_info>();
      adList = new ArrayList<ad_info>();
      itemList = new ArrayList<info_item_info>();
      mHasRequestedMore = true;
    }

    HashMap<String, String> item = new HashMap<String, String>();
    item.put("category", this.category);
    item.put("orderType", this.orderType);
    item.put("page", ParseUtil.getString(this.page));
    callNetwork("/dietbigbook_app/api/api_cont_info.php", item);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

  }


  /**
   * Rebuilds itemList from the whole contList on every call. Entries with an ADurl become ad rows
   * (type 1). Consecutive entries of itemType "1" are paired left and right in type 0 rows. For
   * A(itemType 1), B(itemType 1), C(with ADurl), D(itemType 1), the rows are {A,B}, ad C, {D}.
   */
  public void setListItem()
  {
    itemList.clear();

    for (int i = 0; i < contList.size(); i++)
    {

      if (contList.get(i).getADurl() != null && !contList.get(i).getADurl().equals(""))
      {
        info_item_info item = new info_item_info();
        item.left_cont_info = contList.get(i);
        item.type = 1;
        // 광고 정보
        item.ad_inf = new ad_info();
        // An ad entry must carry at least one image path, since the first one is read without a
        // size check.
        item.ad_inf.setImg_path(item.left_cont_info.getImg_path().get(0));
        item.ad_inf.setInfo_id(item.left_cont_info.getInfo_id());
        item.ad_inf.setADurl(item.left_cont_info.getADurl());

        itemList.add(item);

      } else
      {
        info_item_info item = new info_item_info();
        item.type = 0;
        item.left_cont_info = contList.get(i);

        if (item.left_cont_info.getItemType() != null && item.left_cont_info.getItemType().equals("1"))
        {
          // 새로운 아이템리스트가 아닐경우
          // 광고가 아닐경우
          if ((i + 1) < contList.size() && !"Y".equals(contList.get(i + 1).getRow_type())
                  && (contList.get(i + 1).getADurl() == null || contList.get(i + 1).getADurl().equals(""))
                  && "1".equals(contList.get(i+1).getItemType()))
          {
            item.right_cont_info = contList.get(i + 1);
            // Skips the entry just placed on the right so it is not added again on its own.
            i++;
          }
        }
        // Non-ad entries with no itemType are dropped.
        if (item.left_cont_info.getItemType() != null)
        {
          itemList.add(item);
        }
      }

    }

    // mAdapter is null only after a restart, when itemList is a new list. Otherwise the adapter
    // already holds this same itemList, cleared and refilled above, so a change notification is
    // enough.
    if (mAdapter == null)
    {
      mAdapter = new ContentsListAdapter(aq, R.layout.list_item_cont_info,
              itemList, this.category);
      mListView.setAdapter(mAdapter);

      // The toolbar-hiding callbacks are left empty here, so HidingScrollListener's own handling
      // does the work.
      mListView.setScrollViewCallbacks(new HidingScrollListener(getActivity().getApplicationContext(), Main._mToolbarContainer, Main._mToolbarHeight, mListView, null)
      {
        @Override
        public void onMoved(int distance)
        {
        }

        @Override
        public void onShow()
        {

        }

        @Override
        public void onHide()
        {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i)
        {
        }
      });
      // This fragment's onScroll is what drives next-page loading.
      mListView.setOnScrollListener(this);
      mListView.setOnItemClickListener(this);
    } else
    {
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    Log.d(TAG, "onScrollStateChanged:" + scrollState);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount)
  {
    // With first 5, visible 10 and total 15, lastInScreen is 15, which reaches 15, so the next
    // page is requested. The flag is set before the call so the scroll events that follow send no
    // duplicate request before the reply.
    if (!mHasRequestedMore)
    {
      int lastInScreen = firstVisibleItem + visibleItemCount;
      if (lastInScreen >= totalItemCount)
      {
        mHasRequestedMore = true;
        callContInfo(false);
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The returned item is null for header rows, which the null check below then ignores.
    info_item_info item = (info_item_info) adapterView
            .getItemAtPosition(position);



    // Only ad rows (type 1) respond to taps here.
    if (item != null && item.type != 0)
    {
      // 광고일때
      if (item.ad_inf != null)
      {
        // An http or https ADurl opens in a browser, and one containing "go_notice" opens
        // NoticeView. Any other ADurl is treated as an info id and passed to DetailView with
        // MARKET_CONTENT_TYPE.
        if (item.ad_inf.getADurl() != null && (item.ad_inf.getADurl().contains("http://") || item.ad_inf.getADurl().contains("https://")))
        {

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.ad_inf.getADurl()));
          startActivity(intent);
        } else if(item.ad_inf.getADurl() != null && item.ad_inf.getADurl().contains("go_notice") ){
          Intent intent = new Intent(aq.getContext(), NoticeView.class);
          startActivity(intent);
        } else
        {
          Intent intent = new Intent(aq.getContext(), DetailView.class);
          intent.putExtra("ContentType", CommonGlobal.MARKET_CONTENT_TYPE);
          intent.putExtra("InfoId", item.ad_inf.getADurl());
          startActivity(intent);
        }
      }
    }
  }


  @Override
  public void successListener(String result, String url)
  {
    ((SwipeRefreshLayout) getView().findViewById(R.id.layout_reflash))
            .setRefreshing(false);

    // Replies are told apart by the request path passed to callNetwork.
    if (url.equals("/dietbigbook_app/api/api_cont_info.php"))
    {
      api_cont_info item = JsonToModel.init(aq.getContext()).getContInfo(result);

      // A reply without ret_code "S" changes nothing, and paging stays blocked.
      if (item.getRet_code().equals("S"))
      {
        if (item.getAd_info() != null)
        {
          // The ad list is replaced, not appended to, on each successful reply.
          adList.clear();
          adList.addAll(item.getAd_info());
        }

        if (item.getCont_info().size() > 0)
        {
          contList.addAll(item.getCont_info());
          // A full page of 20 means more may follow, so paging is unblocked and the page moves on.
          // If page 0 returns 20, the next scroll asks for page "1"; if that returns 7, paging
          // stays blocked.
          if (item.getCont_info().size() == 20)
          {
            mHasRequestedMore = false;
            this.page++;
          }
        }

        // Runs even when no new entries arrived, so a restart that returns nothing still rebinds
        // an empty list.
        setListItem();
      }
    }
  }

  /**
   * Only the spinner is stopped; mHasRequestedMore stays true, so scroll paging does not retry
   * until a refresh or a tab click restarts it.
   */
  @Override
  public void errorListener(String result, String url)
  {
    ((SwipeRefreshLayout) getView().findViewById(R.id.layout_reflash))
            .setRefreshing(false);
  }
}

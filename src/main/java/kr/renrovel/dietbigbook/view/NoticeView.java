/*
 * Shows a paged notice list in a staggered grid, with pull-to-refresh and loading of more items on
 * scroll. callNoticeInfo sends a page request, successListener appends the results to noticeList,
 * and setNoticeList binds or refreshes the adapter. onScroll asks for the next page once the last
 * item is on screen. mHasRequestedMore gates loading: it is set before each request and cleared
 * only when a full page of 20 arrives, so a shorter page stops paging until the next refresh.
 */
package kr.renrovel.dietbigbook.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.lorvotec.common.util.ParseUtil;
import kr.co.lorvotec.common.util.ScreenUtil;
import kr.co.lorvotec.common.util.ToastUtil;
import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.adapter.NoticeListAdapter;
import kr.renrovel.dietbigbook.common.BaseCommonActivity;
import kr.renrovel.dietbigbook.common.JsonToModel;
import kr.renrovel.dietbigbook.model.api_notice_list;
import kr.renrovel.dietbigbook.model.notice_info;

public class NoticeView extends BaseCommonActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	private NoticeListAdapter mAdapter;
	
	/**
	 * The zero-based page number sent to the server, advanced only after a full page arrives.
	 */
	int page = 0;
	private StaggeredGridView mGridView;
	/**
	 * True while a request is outstanding or after a short page has arrived; onScroll loads more
	 * only when it is false.
	 */
	private boolean mHasRequestedMore;
	ArrayList<notice_info> noticeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// status bar Color
		ScreenUtil.setStatusBarColor(this, R.color.main_header_color, false);
		setContentView(R.layout.notice_view);
		init();
	}

	public void init() {
		mGridView = (StaggeredGridView) findViewById(R.id.grid_view);

		((SwipeRefreshLayout) findViewById(R.id.layout_reflash)).setColorSchemeColors(Color.parseColor("#70d8c2"));
		((SwipeRefreshLayout) findViewById(R.id.layout_reflash)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				callNoticeInfo(true);
			}
		});
		callNoticeInfo(true);
	}

	public void callNoticeInfo(boolean start) {
		if (start) {
			// A refresh drops the adapter and the list, so the next result builds a new adapter
			// over the new list.
			mAdapter = null;
			page = 0;
			noticeList = new ArrayList<notice_info>();

			// 첫 페이지 응답 전까지 추가 요청을 막는다.
			mHasRequestedMore = true;
		}

		HashMap<String, String> item = new HashMap<String, String>();
		item.put("page", ParseUtil.getString(page));
		callNetwork("/dietbigbook_app/api/api_notice_list.php", item);
	}

	public void setNoticeList() {
		if (mAdapter == null) {
			// The adapter wraps noticeList itself, so later pages only need addAll followed by
			// notifyDataSetChanged. The scroll and click listeners are attached only once the
			// first data has arrived.
			mAdapter = new NoticeListAdapter(aq, R.layout.list_item_notice_info, noticeList);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnScrollListener(this);
			mGridView.setOnItemClickListener(this);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void closeBack(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
	}

	@Override
	public void successListener(String result, String url) {
		((SwipeRefreshLayout) findViewById(R.id.layout_reflash)).setRefreshing(false);

		if (url.equals("/dietbigbook_app/api/api_notice_list.php")) {
			api_notice_list item = JsonToModel.init(aq.getContext()).getNoticeList(result);

			if (item.getRet_code().equals("S")) {

				if (item.getNotice_info().size() > 0) {

					noticeList.addAll(item.getNotice_info());
					setNoticeList();
					// Exactly 20 items counts as a full page. For example, 20 items on page 0
					// allow page 1 to load, while 12 leave mHasRequestedMore true and paging
					// stops.
					if (item.getNotice_info().size() == 20) {
						mHasRequestedMore = false;
						page++;
					}
				}
			} else {
				ToastUtil.show(aq.getContext(), item.getRet_msg());
			}

		}
	}

	@Override
	public void errorListener(String result, String url) {
		((SwipeRefreshLayout) findViewById(R.id.layout_reflash)).setRefreshing(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mHasRequestedMore) {
			// The last item is on screen when lastInScreen reaches totalItemCount. For example,
			// with 10 as the first visible item, 10 visible and 20 in total, the next page is
			// requested.
			int lastInScreen = firstVisibleItem + visibleItemCount;
			if (lastInScreen >= totalItemCount) {
				// Set before the call so that further scroll events do not repeat the request.
				mHasRequestedMore = true;
				callNoticeInfo(false);
			}
		}
	}

}

/*
 * Shows a topic's news groups in a pull-to-refresh list, loading the locally stored copy first and
 * then paging through groups fetched over HTTP. Stored groups are read on a background thread, and
 * fetched pages arrive through a response callback. Both paths post a Message to one Handler,
 * which closes the wait dialog and both refresh indicators before it updates the adapter. A cache
 * result starts a header refresh when a network is present, and each fetched page with non-empty
 * groups is written back to the store. pageNum and pageCount are shared by the pull listeners, the
 * fetch and its callbacks, and decide which page is requested next and where paging stops.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.NewsGroupAdapter;
import com.draleto.gzxhs.lib.db.NewsGroupDB;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsGroupEntity;
import com.draleto.gzxhs.lib.entity.NewsGroupJsonData;
import com.draleto.gzxhs.lib.entity.NewsGroupListEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Display;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class NewsGroupFragment extends BaseFragment {
	private PullToRefreshView prv_image_refresh;
	private ListView listview;
	private NewsGroupAdapter adapter;
	private ArrayList<NewsGroupEntity> list = new ArrayList<NewsGroupEntity>();
	private View emptyView;
	/**
	 * Stays true until the first network attempt; while it is true a fetch shows the wait dialog
	 * and setUserVisibleHint may load the cache.
	 */
	private boolean firstShow = true;
	/**
	 * Set once onResume has run and never cleared, so setUserVisibleHint cannot read the cache
	 * before the fragment has resumed.
	 */
	private boolean onResume = false;
	/**
	 * Pages are 1-based; pageCount starts at 5 and is replaced by the server's count after each
	 * successful response.
	 */
	private int pageNum = 1;
	private int pageCount = 5;
	/**
	 * Message codes sent to handler; each one has its own case in dispatchMessage.
	 */
	private final int SUCCESS_NETWORK = 1001;
	private final int NO_DATA = 1003;
	private final int FAILURE_NETWORK = 1002;
	private final int SUCCESS_CACHE = 1005;

	private boolean isPublic = false;

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	private MainTopicEntity topic;
	private int index;
	private Class<?> clazz;

	/**
	 * Only position 0 reads the cache at creation; clazz is the activity opened when a news item
	 * is clicked.
	 */
	public NewsGroupFragment(MainTopicEntity topice, int position, Class<?> clazz) {
		this.topic = topice;
		this.index = position;
		this.clazz = clazz;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext, "NewsGroupFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "NewsGroupFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_header_listview, container,
				false);
		prv_image_refresh = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Resets to page 1 after a 500 ms delay, so the response replaces the
						// adapter's list instead of appending to it.
						prv_image_refresh.postDelayed(new Runnable() {

							@Override
							public void run() {
								pageNum = 1;
								readNetworkData();
							}
						}, 500);
					}
				});
		prv_image_refresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// pageNum moves ahead before the request. A failed request rolls it
						// back, so the next pull-up asks for the same page again.
						pageNum++;
						readNetworkData();
					}
				});

		((LinearLayout) view.findViewById(R.id.boom)).setVisibility(View.GONE);

		try {
			listview = (ListView) view.findViewById(R.id.listViewVertical);
			emptyView = (View) view.findViewById(R.id.empty);
			emptyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					prv_image_refresh.runHeaderRefresh();
				}
			});
			// A click opens clazz and passes the news entity, its web URL, the public flag, the
			// topic and the topic title as extras.
			adapter = new NewsGroupAdapter(mContext, list,
					new NewsGroupAdapter.ClickListener() {
						@Override
						public void onClick(NewsGroupListEntity news) {
							Intent intent = new Intent(mContext, clazz);
							intent.putExtra("NEWS", news.toNewsEntity());
							intent.putExtra("url", news.toNewsEntity().getWebUrl()); // WebDetailActivity 只读 url
							intent.putExtra("isPublic", isPublic);
							intent.putExtra("topic", topic);
							intent.putExtra("titleName", topic.getTitle());
							startActivity(intent);
						}
					}, Util_Display.calcuateImgSize(mContext, 46));
			listview.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Other positions wait until setUserVisibleHint reports them visible.
		if (index == 0)
			readCacheData();
		return view;
	}

	/**
	 * Shows the wait dialog, then reads the stored groups for the topic id on a new thread and
	 * posts them as SUCCESS_CACHE; the handler dismisses the dialog.
	 */
	private void readCacheData() {
		initWaitDialog("");
		waitingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<NewsGroupEntity> list = (ArrayList<NewsGroupEntity>) NewsGroupDB.getIntence()
						.getNewsGroupDatas(topic.getId());
				Message msg = new Message();
				msg.what = SUCCESS_CACHE;
				msg.obj = list;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Writes on a new thread, keyed by the topic id, so the handler does not wait for the store.
	 */
	private void saveCache(final ArrayList<NewsGroupEntity> entities) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				NewsGroupDB.getIntence().saveNewsGroupDatas(entities,
						topic.getId());
			}
		}).start();

	}

	/**
	 * With no network, it undoes a pull-up's page increment, stops both indicators and shows the
	 * empty view without sending a request.
	 */
	private void readNetworkData() {
		if (TANetWorkUtil.getAPNType(mContext).equals(
				TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
			if (pageNum > 1)
				pageNum--;
			firstShow = false;
			prv_image_refresh.onFooterRefreshComplete();
			prv_image_refresh.onHeaderRefreshComplete();
			listview.setEmptyView(emptyView);
		} else {
			// Example: with pageCount 3, a pull-up from page 3 makes pageNum 4, so a toast is
			// shown and no request is sent.
			if (pageNum > pageCount) {
				showToast("没有数据啦");
				prv_image_refresh.onFooterRefreshComplete();
				prv_image_refresh.onHeaderRefreshComplete();
				return;
			}

			if (firstShow) {
				initWaitDialog("");
				waitingDialog.show();
			}
			firstShow = false;
			Type type = new TypeToken<BaseJsonData<NewsGroupJsonData>>() {
			}.getType();
			HashMap<String, Object> httpclient_params = HostUrl
					.getIntence().getGroupNewsParams(topic.getId(), pageNum);
			HttpClient.getIntence().getDataFromHttpClient(type,
					httpclient_params, new DataResponseHandler() {
						@Override
						public void onSuccess(Object obj) {
							super.onSuccess(obj);
							NewsGroupJsonData data = (NewsGroupJsonData) obj;
							// The server's page and page count replace the local ones, so later
							// pulls and the pageCount check follow the server.
							pageNum = data.getPage();
							pageCount = data.getPageCount();
							list = new ArrayList<NewsGroupEntity>();
							// keep only groups that contain news
							for (NewsGroupEntity n : data.getList()) {
								if (n.getNewsList().size() > 0)
									list.add(n);

							}
							Message msg = new Message();
							// Page 1 replaces the adapter's list and later pages append to it. A
							// page whose groups all have no news gives NO_DATA and leaves the
							// adapter unchanged.
							if (list.size() > 0) {
								if (pageNum == 1)
									adapter.list = list;
								else
									adapter.list.addAll(list);
								msg.what = SUCCESS_NETWORK;
								msg.obj = list;
							} else {
								msg.what = NO_DATA;
							}
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							if (pageNum > 1)
								pageNum--;
							Message msg = new Message();
							msg.what = FAILURE_NETWORK;
							handler.sendMessage(msg);
						}
					});
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Lazily loads the cache for a page that becomes visible, but only before any network
		// attempt and after onResume.
		if (isVisibleToUser && firstShow && onResume) {
			readCacheData();
		}
	}

	/**
	 * Every message first dismisses the dialog and stops both indicators, so each outcome ends the
	 * refresh spinner.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (waitingDialog != null)
				waitingDialog.dismiss();
			prv_image_refresh.onFooterRefreshComplete();
			prv_image_refresh.onHeaderRefreshComplete();
			switch (msg.what) {
			case SUCCESS_NETWORK:
				listview.setEmptyView(emptyView);
				Date date = new Date();
				SimpleDateFormat time = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				System.out.println(time.format(date));
				// The header label records when this successful refresh finished.
				prv_image_refresh.onHeaderRefreshComplete("上次刷新:"
						+ time.format(date));
				adapter.notifyDataSetChanged();
				// Saves only the groups of the page just fetched (msg.obj), not the adapter's
				// whole list.
				saveCache((ArrayList<NewsGroupEntity>) msg.obj);
				break;
			case NO_DATA:
				listview.setEmptyView(emptyView);
				break;
			case FAILURE_NETWORK:
				listview.setEmptyView(emptyView);
				showToast("网络发生异常！");
				break;
			case SUCCESS_CACHE:
				ArrayList<NewsGroupEntity> news = (ArrayList<NewsGroupEntity>) msg.obj;
				// An empty cache leaves the adapter as it is; in either case a header refresh then
				// fetches page 1 if a network is present.
				if (news.size() > 0) {
					adapter.list = news;
					adapter.notifyDataSetChanged();

				}
				if (!TANetWorkUtil.getAPNType(mContext).equals(
						TANetWorkUtil.netType.noneNet)) {
					prv_image_refresh.runHeaderRefresh();
				}
				break;

			default:
				break;
			}
		}

	};

}

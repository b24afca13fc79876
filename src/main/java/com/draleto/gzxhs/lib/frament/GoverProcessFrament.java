/*
 * Shows one news topic as a three-column pull-to-refresh grid, filled first from the local
 * database and then from the server. On creation, if this fragment is the displayed one,
 * readCacheData reads stored items on a worker thread and posts the result to handler, which shows
 * any cached items and then triggers a header refresh. The header refresh fetches page 1 and hands
 * it to saveCacheData, which stores it on another thread; only then does refreshListData show it.
 * Footer pulls fetch later pages and append them to the adapter, and pageNum and pageCount are
 * shared by both paths.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.GoverGridAdapter;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * 政经新闻热点界面
 */
public class GoverProcessFrament extends BaseFragment {
	/**
	 * Both topic and clazz must be non-null: topic supplies the id for every database and server
	 * request, and clazz is the activity opened when an item is tapped.
	 */
	public GoverProcessFrament(MainTopicEntity obj, int idx,Class<?> clazz) {
		super();
		this.fargmentIndex = idx;
		this.topic = obj;
		this.clazz=clazz;
	}

	/**
	 * Handler message codes. A successful fetch goes through RUNN_CACHE_DATA and then
	 * SUCCESS_DATA, because the list is shown only after saveCacheData has written it to the
	 * database.
	 */
	private static final int RUNN_CACHE_DATA = 1000;
	private static final int SUCCESS_DATA = 1001;
	private static final int FAILUER_DATA = 1002;
	private static final int SUCCESS_CACHE = 1003;
	private static final int FAILUER_CACHE = 1004;
	private View emptyView;
	private PullToRefreshGridView prv_image_refresh;
	private GridView gridView;
	private Class<?> clazz;
	private MainTopicEntity topic;

	// 当前频道的index
	private int fargmentIndex;
	/**
	 * Set in onResume and never cleared, so setUserVisibleHint loads the cache only after the
	 * fragment has been resumed at least once.
	 */
	private boolean onResume = false;// 生命周期
	/**
	 * Cleared at the start of readCacheData, so the visibility hint starts a cache load only while
	 * none has been started yet.
	 */
	private boolean firstCache = true;// 缓存数据

	// 当前显示的频道
	private int displayIndex = 0;
	// 当前分页页数
	private int pageNum = 1;
	// 总页数
	private int pageCount = 5;
	// 新闻列表
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private GoverGridAdapter adapter;// 适配器

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;

		AnalyticsAgent.onPageStart(mContext, "GoverProcessFrament");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "GoverProcessFrament");

	}

	// --------------------------------------事件处理部分----------------------------------//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pull_header_gridview, container, false);

		emptyView = rootView.findViewById(R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the empty view runs the header refresh again, which means a new page-1
				// fetch.
				prv_image_refresh.runHeaderRefresh();
			}
		});
		Button btnUploadVideoShot = ((Button) rootView.findViewById(R.id.btnUploadVideoShot));
		btnUploadVideoShot.setVisibility(View.GONE);
		// 初始化prv_image_refresh控件
		prv_image_refresh = (PullToRefreshGridView) rootView.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshGridView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshGridView view) {
				// The fetch starts after a 500 ms delay. The "last refresh" label is set right
				// after the request is issued, not when its response arrives; handler processes
				// the response later.
				prv_image_refresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						readNetworkListData();
						Date date = new Date();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						System.out.println(dateFormat.format(date));
						prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + dateFormat.format(date));
					}
				}, 500);
			}
		});

		// 上拉加载更多回调函数
		prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshGridView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshGridView view) {

				// pageNum and pageCount start at 1 and 5, and refreshListData replaces them with
				// server values. With the defaults, successive pulls load pages 2, 3, 4 and 5, and
				// the pull after page 5 only shows the no-more-data toast.
				if (pageNum < pageCount) {
					pageNum++;
					readMoreListData(pageNum);
				} else {
					prv_image_refresh.onFooterRefreshComplete();
					showToast("已经没有更多数据了");
				}
			}
		});

		gridView = (GridView) rootView.findViewById(R.id.arrayListView);
		gridView.setNumColumns(3);
		adapter = new GoverGridAdapter(mContext, newsList);
		gridView.setAdapter(adapter);
		// 设置item监听
		gridView.setOnItemClickListener(onItemClick);
		// Only the fragment whose index matches displayIndex reads the cache here; the others wait
		// for setUserVisibleHint.
		if (fargmentIndex == displayIndex) {
			readCacheData();
		}
	
		return rootView;
	}

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 预加载缓存数据
		if (isVisibleToUser && onResume && firstCache) {
			readCacheData();
		}

	}

	// --------------------------------------网络数据请求部分----------------------------------//
	// 读取服务器最新数据
	private void readNetworkListData() {
		// When offline, no request is made: the header is closed and the empty view is attached so
		// the grid shows it when it has no items.
		if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
			prv_image_refresh.onHeaderRefreshComplete();
			gridView.setEmptyView(emptyView);
		} else {

			
			// A header refresh always requests page 1, so it replaces the grid contents rather
			// than adding to them.
			HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), 1, false);
			Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
			}.getType();
			initWaitDialog("");
			waitingDialog.show();
			HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler() {
				@Override
				public void onSuccess(Object obj) {
					try {
						super.onSuccess(obj);
						NewsJsonData newsData = (NewsJsonData) obj;
						// A null result is posted as FAILUER_DATA so the waiting dialog is still
						// dismissed; any exception in the cast or handling also ends in
						// FAILUER_DATA.
						Message msg = new Message();
						msg.what = RUNN_CACHE_DATA;
						if (newsData != null) {
							msg.obj = newsData;
						} else {
							msg.what = FAILUER_DATA;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(FAILUER_DATA);
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					prv_image_refresh.onHeaderRefreshComplete();
					handler.sendEmptyMessage(FAILUER_DATA);
				}
			});
		}
	}

	/**
	 * 缓存最新数据
	 * 
	 * @param data
	 */
	private void saveCacheData(final NewsJsonData data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only a non-empty list is written to the database, but SUCCESS_DATA is posted
					// either way, so an empty page still replaces the grid.
					if (data.getList() != null && data.getList().size() > 0) {
						PoliticsNewsDb.getIntence().savePoliticsNewsEntitys(data.getList(), topic.getId());
					}
					Message msg = new Message();
					msg.what = SUCCESS_DATA;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAILUER_DATA);
				}
			}

		}).start();

	}

	/**
	 * 用数据刷新列表及分页信息
	 * 
	 * @param data
	 */
	private void refreshListData(NewsJsonData data) {
		// Assigns the given list to adapter.newsList instead of copying into it. pageNum and
		// pageCount take the server's values, which then limit later footer pulls.
		pageNum = data.getPage();
		pageCount = data.getPageCount();
		adapter.newsList = data.getList();
		adapter.notifyDataSetChanged();	
	}
	private void readCacheData() {
		firstCache = false;
		new Thread(new Runnable() {

			@Override
			public void run() {			
				newsList = (ArrayList<NewsEntity>) PoliticsNewsDb.getIntence().getPoliticsNewsList(topic.getId());
				// With or without cached rows, handler then starts a header refresh, so a network
				// fetch always follows a cache read.
				if (newsList.size() < 1) {
					handler.sendEmptyMessage(FAILUER_CACHE);
				} else {
					// The cached list is wrapped with the current pageNum and pageCount, so
					// refreshListData leaves paging unchanged.
					NewsJsonData data = new NewsJsonData();
					data.setList(newsList);
					data.setPage(pageNum);
					data.setPageCount(pageCount);
					Message msg = new Message();
					msg.what = SUCCESS_CACHE;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	
	private void readMoreListData(int pageNumber) {
		HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(),
				pageNum, false);
		Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
		}.getType();
		// newsList is reset to empty here and becomes non-empty only when a response is parsed;
		// the failure branch checks this.
		newsList = new ArrayList<NewsEntity>();
		HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler() {
			@Override
			public void onSuccess(Object obj) {
				try {
					super.onSuccess(obj);
					NewsJsonData newsData = (NewsJsonData) obj;
					pageNum = newsData.getPage();
					pageCount = newsData.getPageCount();
					newsList = newsData.getList();
					// New items are appended to adapter.newsList, after whatever refreshListData
					// last placed there.
					adapter.newsList.addAll(newsList);
					adapter.notifyDataSetChanged();
					prv_image_refresh.onFooterRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// Undoes the increment made in onFooterRefresh, so the next pull asks for the same
				// page again.
				pageNum--;
				if (!Util_Network.isNetworkAvailable(mContext)) {
					showToast("网络不给力");
					prv_image_refresh.onFooterRefreshComplete();
				} else {
					// When online, the footer is closed only while newsList is still empty from
					// the reset above.
					if (newsList.size() < 1) {
						showToast("网络不给力");
						prv_image_refresh.onFooterRefreshComplete();
					}
				}
			}
		});
	}

	// --------------------------------------------------//
	// 给GridView的item添加事件
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The item is taken from the grid's own adapter by position. Its web url and title are
			// passed to clazz, with hidden set to true.
			NewsEntity item = ((NewsEntity) ((Adapter) arg0.getAdapter()).getItem(arg2));
			Intent it = new Intent(mContext, clazz);
			it.putExtra("url", item.getWebUrl());
			it.putExtra("title",item.getTitle());
			it.putExtra("hidden", true);
			startActivity(it);
		}
	};

	// --------------------------------------handler处理部分----------------------------------//
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The Handler was built on the thread that created the fragment, so worker threads
			// post here and the view updates in the switch run on that thread.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case RUNN_CACHE_DATA:
				saveCacheData((NewsJsonData) msg.obj);// 缓存数据
				break;
			case SUCCESS_DATA:
				gridView.setEmptyView(emptyView);
				refreshListData((NewsJsonData) msg.obj);// 加载最新新闻
				waitingDialog.dismiss();
				break;
			case SUCCESS_CACHE:
				refreshListData((NewsJsonData) msg.obj);// 加载缓存
				// A network refresh still runs after the cached items are shown; when offline it
				// ends in readNetworkListData's no-network branch.
				prv_image_refresh.runHeaderRefresh();// 执行 刷新（当前无网络则刷新失败）
				break;
			case FAILUER_DATA:
				gridView.setEmptyView(emptyView);
				waitingDialog.dismiss();
				break;
			case FAILUER_CACHE:
				prv_image_refresh.runHeaderRefresh();// 执行 刷新（当前无网络则刷新失败）
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}

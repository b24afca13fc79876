/*
 * Shows a paged news list for one topic, first from the local cache and then from the server.
 * Pull-to-refresh drives paging: a header pull resets pageNum to 1 and a footer pull advances it,
 * and both call readNetworkData. readNetworkData checks connectivity and the page bound, then runs
 * an HTTP request. Its callback copies the server's page and pageCount into the fields and posts a
 * message to the Handler, which replaces or appends adapter rows and writes the cache. The cache
 * is read once, either in onCreateView when fragmentIndex equals displayIndex, or on the first
 * visibility change after onResume.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.SimpleWordAdapter;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * 显示新闻列表的Fragment类
 * 
 * @Class Name TwitterFragment
 */
public class TwitterFragment extends BaseFragment {

	private LinearLayout boom;
	private Button button1;

	/** 存储ListView 的数据 */
	private ArrayList<NewsEntity> bidlist = new ArrayList<NewsEntity>();
	/**
	 * A Handler built with no Looper binds to the looper of the thread that constructs the
	 * fragment. Every message first dismisses the waiting dialog and finally re-attaches the empty
	 * view, whatever its type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			switch (msg.what) {
			case SUCCESS_NETWORK:// success
				NewsJsonData obj = (NewsJsonData) msg.obj;
				// pageNum already holds the server's page, because onSuccess copies it before
				// posting. So page 1 replaces the rows and any later page appends to them; for
				// example, a footer load of page 2 adds its items after page 1's.
				if (pageNum == 1) {
					adapter.newsList = obj.getNewsList();
				} else {
					adapter.newsList.addAll(obj.getNewsList());
				}
				adapter.notifyDataSetChanged();
				// Stores the result of getList() under the topic id; saveCache also closes the
				// header refresh.
				saveCache(obj.getList());
				break;
			case FAILURE_NETWORK:// failure
				showToast("网络不给力！");
				onHeaderRefreshComplete();
				break;
			default:
				break;
			}
			// 设置listView没有数据显示控件
			listView.setEmptyView(emptyView);
		}

	};

	/**
	 * Compared with displayIndex in onCreateView to decide whether this instance loads its cache
	 * immediately.
	 */
	private int fragmentIndex;
	private int displayIndex = 0;
	/** 显示ListView的适配器 */
	private SimpleWordAdapter adapter;

	/** 主题类型 **/
	private MainTopicEntity topic;

	/**
	 * 1-based page last requested or last returned by the server.
	 */
	private int pageNum = 1;

	/**
	 * Total page count reported by the server; until the first success it stays 5.
	 */
	private int pageCount = 5;
	/** 是否已经读取过联网数据 */
	private boolean isReadNetwork = false;

	/**
	 * Set in onResume and never cleared; together with firstCache it gates the cache load in
	 * setUserVisibleHint.
	 */
	private boolean onResume = false;
	private boolean firstCache = true;
	/** 消息主题：读取联网数据成功 */
	private final int SUCCESS_NETWORK = 1001;
	/** 消息主题：读取联网数据失败 */
	private final int FAILURE_NETWORK = 1002;

	/** 遮罩层布局 */
	private View emptyView;
	/** 显示ListView的列表 */
	private ListView listView;
	private Class<?> clazz;

	/**
	 * clazz is the activity class that is started when a list item is tapped.
	 */
	public TwitterFragment(MainTopicEntity topic, int fragmentIndex, Class<?> clazz) {
		this.topic = topic;
		this.fragmentIndex = fragmentIndex;
		this.clazz = clazz;
	}

	/**
	 * Only affects the initial load if it is called before onCreateView runs.
	 */
	public void setDisplayIndex(int index) {
		this.displayIndex = index;
	}

	/** 自定义的下拉刷新效果View */
	private PullToRefreshView prv_image_refresh;

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext, "TwitterFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "TwitterFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.pull_header_listview, container,
				false);
		listView = (ListView) view.findViewById(R.id.listViewVertical);
		emptyView = view.findViewById(R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Tapping the empty view starts a header refresh, which reloads from page 1.
				prv_image_refresh.runHeaderRefresh();
			}
		});
		Button btn1 = (Button) view.findViewById(R.id.Button01);
		btn1.setVisibility(View.GONE);
		button1 = (Button) view.findViewById(R.id.btnPublishReport);
		button1.setVisibility(View.GONE);
		boom = (LinearLayout) view.findViewById(R.id.boom);
		boom.setVisibility(View.GONE);
		prv_image_refresh = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					public void onHeaderRefresh(PullToRefreshView view) {
						pageNum = 1;
						readNetworkData();
					}
				});

		prv_image_refresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					public void onFooterRefresh(PullToRefreshView view) {
						// pageNum is advanced before the request and is rolled back when the
						// request fails or there is no network, but not when it is refused. For
						// example, a page-6 request with pageCount 5 leaves pageNum at 6.
						pageNum++;
						readNetworkData();
					}
				});
		adapter = new SimpleWordAdapter(mContext, bidlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				NewsEntity newsEntity = (NewsEntity) arg0
						.getItemAtPosition(arg2);
				Intent intent = new Intent(mContext, clazz);
				intent.putExtra("NEWS", newsEntity);
				intent.putExtra("type", 1);
				intent.putExtra("id", newsEntity.getId());
				intent.putExtra("url", newsEntity.getWebUrl());
				intent.putExtra("title", newsEntity.getTitle());
				startActivity(intent);
			}
		});

		// Fragments that do not match displayIndex wait for setUserVisibleHint to load.
		if (fragmentIndex == displayIndex) {
			readCache();
		}
		return view;
	}

	/**
	 * 根据网络条件读取数据
	 */
	private void readNetworkData() {
		// 判断是否有网络连接
		if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
			// With no connection, a footer request gives back its page increment and both refresh
			// indicators are closed.
			showToast("没有网络连接");
			if (pageNum > 1) {
				pageNum--;
			}
			onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			// 设置listView没有数据显示控件
			listView.setEmptyView(emptyView);
			return;
		}
		// 没有更多的数据与点击更多数据的提示
		if (pageNum > pageCount && pageNum != 1) {
			// The pageNum != 1 test lets page 1 through even when pageCount is below 1.
			onHeaderRefreshComplete();
			showToast("没有更多数据啦");
			prv_image_refresh.onFooterRefreshComplete();
			return;
		}
		// 初始化ProgressDialog对话框
		if (!isReadNetwork) {
			// The dialog is shown only before the first request, because isReadNetwork stays true
			// afterwards.
			initWaitDialog("正在加载最新信息...");
			waitingDialog.show();
		}
		isReadNetwork = true;
		// 根据地址和参数拼接成HttpUrl
		Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
		}.getType();
		HashMap<String, Object> paramsMap = HostUrl.getIntence()
				.getNewsListParams(topic.getId(), pageNum, false);
		// Captures this request's page so onFailure can tell whether pageNum has changed since.
		final int requestedPage = pageNum;
		// 调用HttpClient获取数据并解析
		HttpClient.getIntence().getDataFromHttpClient(type, paramsMap,
				new DataResponseHandler() {
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						NewsJsonData data = (NewsJsonData) obj;
						// 保存页码和一共有还多少页
						pageNum = data.getPage();
						// Both fields are overwritten from the response before the Handler sees
						// the message.
						pageCount = data.getPageCount();
						// 使用Handler来处理消息
						Message msg = new Message();
						msg.what = SUCCESS_NETWORK;
						msg.obj = data;
						handler.sendMessage(msg);
						prv_image_refresh.onFooterRefreshComplete();
						onHeaderRefreshComplete();
					}

					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Rolls back only when pageNum still equals this request's page. For
						// example, if page 3 fails, pageNum becomes 2; if page 1 fails, pageNum
						// stays 1.
						if (pageNum == requestedPage && requestedPage > 1) {
							pageNum = requestedPage - 1;
						}

						// 使用Handler来处理消息
						Message msg = new Message();
						msg.what = FAILURE_NETWORK;
						handler.sendMessage(msg);
						prv_image_refresh.onFooterRefreshComplete();
						onHeaderRefreshComplete();
					}
				});
	}

	/**
	 * Labels the header with the current time in yyyy-MM-dd HH:mm:ss form.
	 */
	private void onHeaderRefreshComplete() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(sdf.format(date));
		prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + sdf.format(date));
	}

	/**
	 * 显示缓存数据
	 */
	private void readCache() {
		// Cleared first so that later visibility changes do not reload the cache.
		firstCache = false;
		// 显示缓存数据
		ArrayList<NewsEntity> list = (ArrayList<NewsEntity>) PoliticsNewsDb
				.getIntence().getPoliticsNewsList(topic.getId());
		// If there are cached rows, they are shown and then a header refresh fetches page 1. If
		// the cache is empty, the network is read directly.
		if (list.size() > 0) {
			adapter.newsList = list;
			adapter.notifyDataSetChanged();
			prv_image_refresh.runHeaderRefresh();
		} else {
			readNetworkData();
		}
	}

	/**
	 * 保存新闻数据
	 */
	private void saveCache(ArrayList<NewsEntity> list) {
		// Null or empty results leave the previous cache untouched.
		if (list != null && list.size() > 0) {
			PoliticsNewsDb.getIntence().savePoliticsNewsEntitys(list,
					topic.getId());
		}
		onHeaderRefreshComplete();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// All three conditions are required: visible, resumed at least once, and cache not yet
		// read.
		if (isVisibleToUser && onResume && firstCache) {
			readCache();
		}
	}
}

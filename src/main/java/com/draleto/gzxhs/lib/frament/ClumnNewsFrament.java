/*
 * Shows a pull-to-refresh list of the items under one topic, read from the local MainTopicDb by
 * the topic's id. Loads run on worker threads and report back to the handler by message code, and
 * the handler updates the adapter's list, ends the header refresh and attaches the empty view.
 * Only the page whose index equals displayIndex loads while its view is built; the others load the
 * first time they become visible after having resumed. Pulling the header re-reads the same local
 * data after a 500 ms delay, while pulling the footer only closes the footer after 500 ms. A
 * separate network path fetches page 1, passes its result through a worker thread and then
 * refreshes the list.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.adapter.GoverNewsAdapter;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class ClumnNewsFrament extends BaseFragment {
	private ListView listView;
	private View emptyView;
	private int fargmentIndex;
	private MainTopicEntity topic;
	private Class<?> clazz;
	private Class<?> commonActivity;
	private PullToRefreshView prv_image_refresh;
	/**
	 * Set once onResume has run; setUserVisibleHint checks it so that it loads only after the view
	 * and adapter exist.
	 */
	private boolean onResume = false;
	/**
	 * Cleared by readCacheData, so a page already loaded in onCreateView or on an earlier
	 * visibility change is not loaded again by later visibility changes.
	 */
	private boolean firstCache = true;
	/**
	 * Index of the page selected when views are built; onCreateView compares it with
	 * fargmentIndex, and it is kept across state saves.
	 */
	private int displayIndex = 0;
	private int pageNum = 1;
	private int pageCount = 2;
	private GoverNewsAdapter adapter;
	/**
	 * Given to the adapter at construction; readCacheData later replaces this reference with the
	 * database result, which refreshListData then also hands to the adapter.
	 */
	ArrayList<MainTopicEntity> newsList = new ArrayList<MainTopicEntity>();
	private static final int RUNN_CACHE_DATA = 1000;
	private static final int SUCCESS_DATA = 1001;
	private static final int FAILUER_DATA = 1002;
	private static final int SUCCESS_CACHE = 1003;
	private static final int FAILUER_CACHE = 1004;
	/**
	 * Created on the thread that builds the fragment, so results that worker threads post here run
	 * on that thread's looper, where views may be touched. Every message, whatever its code, ends
	 * by attaching the empty view, so the placeholder can only appear after a load has reported
	 * back.
	 */
	private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            // A network result is routed through saveCacheData, which comes back here as
            // SUCCESS_DATA.
            case RUNN_CACHE_DATA:
				MainColumnsData columnsData1 = (MainColumnsData) msg.obj;
				saveCacheData(columnsData1);
                break;
            case SUCCESS_DATA:
                MainColumnsData columnsData2 = (MainColumnsData) msg.obj;
				refreshListData(columnsData2);
                waitingDialog.dismiss();
                break;
            // A network failure, exception or null result only closes the wait dialog here.
            case FAILUER_DATA:

				waitingDialog.dismiss();
                break;
            case SUCCESS_CACHE:
            	MainColumnsData columnsData = (MainColumnsData) msg.obj;
            	refreshListData(columnsData);
            	break;
            // An empty database result tells the user, and the header refresh is still closed with
            // a timestamp.
            case FAILUER_CACHE:
				showToast("没有数据");
				onHeaderRefreshComplete();
            	break;
            default:
                break;
            }
            listView.setEmptyView(emptyView);
        }

    };

	/**
	 * 根据条目的操作类型打开对应页面
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MainTopicEntity item = (MainTopicEntity) ((Adapter) parent
					.getAdapter()).getItem(position);
			// Dispatches on the item's operation code: "ac" opens commonActivity with the item and
			// its index; "wv" opens WebDetailActivity with url, title and hidden=true; "cb" hands
			// the URL to the system VIEW action; "imc" opens ImgActivity with the item; any other
			// code opens clazz with url, title and hidden=true.
			if (item.getOperation().equals("ac")) {
				Intent it = new Intent(mContext, commonActivity);
				it.putExtra("index", item.getIndexNumber());
				it.putExtra("topic", item);
				mContext.startActivity(it);
			} else if (item.getOperation().equals("wv")) {
				Intent it = new Intent(mContext, WebDetailActivity.class);
				it.putExtra("url", item.getWebUrl());
				it.putExtra("title", item.getTitle());
				it.putExtra("hidden", true);
				mContext.startActivity(it);
			} else if (item.getOperation().equals("cb")) {
				Uri uri = Uri.parse(item.getWebUrl());
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				mContext.startActivity(intent);
			} else if (item.getOperation().equals("imc")) {
				Intent it = new Intent(mContext, ImgActivity.class);
				it.putExtra("topic", item);
				mContext.startActivity(it);
			} else {
				Intent it = new Intent(mContext, clazz);
				it.putExtra("url", item.getWebUrl());
				it.putExtra("title", item.getTitle());
				it.putExtra("hidden", true);
				startActivity(it);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext, "GoverNetFrament");
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "GoverNetFrament");
	}

	/**
	 * Used when the system recreates the fragment; the fields then keep their defaults until
	 * onCreateView restores them from the saved Bundle.
	 */
	public ClumnNewsFrament() {
	}

	public ClumnNewsFrament(MainTopicEntity obj, int fargmentIndex,
			Class<?> clazz) {
		this.fargmentIndex = fargmentIndex;
		this.topic = obj;
		this.clazz = clazz;
	}

	public ClumnNewsFrament(MainTopicEntity obj, int fargmentIndex,
			Class<?> clazz, Class<?> commonActivity) {
		this.fargmentIndex = fargmentIndex;
		this.topic = obj;
		this.clazz = clazz;
		this.commonActivity = commonActivity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Class objects are Serializable, so both target activity classes survive recreation along
		// with the topic and the two indices.
		outState.putSerializable("topic", topic);
		outState.putInt("fargmentIndex", fargmentIndex);
		outState.putInt("displayIndex", displayIndex);
		outState.putSerializable("clazz", clazz);
		outState.putSerializable("commonActivity", commonActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Restores state only when the fragment came through the no-arg constructor, so topic is
		// still null; a fragment built with arguments keeps its constructor values.
		if (topic == null && savedInstanceState != null) {
			topic = (MainTopicEntity) savedInstanceState.getSerializable("topic");
			fargmentIndex = savedInstanceState.getInt("fargmentIndex");
			displayIndex = savedInstanceState.getInt("displayIndex");
			clazz = (Class<?>) savedInstanceState.getSerializable("clazz");
			commonActivity = (Class<?>) savedInstanceState.getSerializable("commonActivity");
		}
		View rootView = inflater.inflate(R.layout.listview_groupcolumn,
				container, false);
		emptyView = rootView.findViewById(R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the empty placeholder starts the same header refresh as a pull, which
				// re-reads the local data.
				prv_image_refresh.runHeaderRefresh();
			}
		});
		prv_image_refresh = (PullToRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// The 500 ms delay comes before readCacheData; the handler ends the
						// refresh with a timestamp once the result arrives.
						prv_image_refresh.postDelayed(new Runnable() {

							@Override
							public void run() {
								readCacheData();
							}
						}, 500);

					}
				});
		prv_image_refresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// No further page is loaded; the footer spinner is only closed after 500
						// ms.
						prv_image_refresh.postDelayed(new Runnable() {

							@Override
							public void run() {
								prv_image_refresh.onFooterRefreshComplete();
							}
						}, 500);

					}
				});

		listView = (ListView) rootView.findViewById(R.id.arrayListView);
		// The adapter gets newsList and commonActivity as they are at this point; commonActivity
		// is null when the three-argument constructor was used.
		adapter = new GoverNewsAdapter(mContext,newsList,this.commonActivity);
		listView.setAdapter(adapter);
		// 读取缓存数据
		 if (fargmentIndex == displayIndex) {
			 // With displayIndex 0, for example, page 0 loads here and page 1 waits until
			 // setUserVisibleHint reports it visible.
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
		// Visibility hints can arrive before the view exists, and onResume becomes true only after
		// it has been built, so both conditions are needed.
		if (isVisibleToUser && onResume) {
			 if (firstCache) {
			 readCacheData();
			 }
		}
	}

	/**
	 * 设置下拉刷新完成
	 */
	private void onHeaderRefreshComplete() {

		// The same formatted time is printed and becomes the header's last-refresh label.
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		System.out.println(dateFormat.format(date));
		prv_image_refresh.onHeaderRefreshComplete("上次刷新:"
				+ dateFormat.format(date));
	}

	/**
	 * 读取网络数据
	 */
	private void readNetworkListData() {
		// With no connection the method returns before the wait dialog is created, ending the
		// header refresh without a timestamp and attaching the empty view.
		if (TANetWorkUtil.getAPNType(mContext).equals(
				TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
			prv_image_refresh.onHeaderRefreshComplete();
			listView.setEmptyView(emptyView);
			return;
		}

		// Always asks for page 1, whatever pageNum holds.
		HashMap<String, Object> paramsMap = HostUrl.getIntence()
				.getNewsListParams(topic.getId(), 1, false);
		Type type = new TypeToken<BaseJsonData<MainColumnsData>>() {
		}.getType();
		initWaitDialog("");
		waitingDialog.show();
		HttpClient.getIntence().getDataFromHttpClient(type, paramsMap,
				new DataResponseHandler() {
					public void onSuccess(Object obj) {
						try {
							super.onSuccess(obj);
							MainColumnsData columnsData = (MainColumnsData) obj;
							Message msg = new Message();
							msg.what = RUNN_CACHE_DATA;
							// A null payload becomes FAILUER_DATA, so refreshListData is never
							// reached with null; a non-null one goes through RUNN_CACHE_DATA.
							if (columnsData != null) {
								msg.obj = columnsData;
							} else {
								msg.what = FAILUER_DATA;
							}
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(FAILUER_DATA);
						}
					}

					// Ends the header refresh here before sending FAILUER_DATA, because that
					// handler case only dismisses the dialog.
					public void onFailure(Throwable error) {
						super.onFailure(error);
						prv_image_refresh.onHeaderRefreshComplete();
						handler.sendEmptyMessage(FAILUER_DATA);
					}
				});
	}

	/**
	 * 根据对象设置数据
	 * 
	 * @param columnsData
	 */
	private void saveCacheData(final MainColumnsData columnsData) {
		// Relays the data back to the handler as SUCCESS_DATA from a new thread; nothing is
		// written to storage in this method.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = SUCCESS_DATA;
					msg.obj = columnsData;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAILUER_DATA);
				}
			}
		}).start();
	}

	/**
	 * 根据对象刷新界面
	 * 
	 * @param columnsData
	 */
	private void refreshListData(MainColumnsData columnsData) {
		// Assigns the list object itself to the adapter instead of copying its items, then
		// notifies and stamps the refresh time.
		adapter.newsList = columnsData.getList();
		adapter.notifyDataSetChanged();
		onHeaderRefreshComplete();
	}

	/**
	 * 读取本地数据
	 */
	private void readCacheData() {
		// Cleared on the calling thread before the worker starts, so a visibility change that
		// arrives during the query does not start a second read.
		firstCache = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database query runs off the UI thread, and its result also replaces the
				// fragment's newsList field.
				newsList = (ArrayList<MainTopicEntity>) MainTopicDb.getIntence().getMainMenuByParentId(topic.getId());
				// An empty result reports FAILUER_CACHE; otherwise the rows are wrapped in a new
				// MainColumnsData so the handler can treat them like a network result.
				if (newsList.size() < 1) {
					handler.sendEmptyMessage(FAILUER_CACHE);
				} else {
					MainColumnsData columnsData1 = new MainColumnsData();
					columnsData1.setList(newsList);
					Message msg = new Message();
		        	msg.what = SUCCESS_CACHE;
		        	msg.obj = columnsData1;
					handler.sendMessage(msg);
				}
				
			}
		}).start();
	}

	/**
	 * 读取网络数据
	 * 
	 * @param pageNum
	 */
	private void readMoreListData(int pageNum) {
		// Requests the page held in the pageNum field; on success that page is appended to the
		// adapter's current list and the footer is closed.
		HashMap<String, Object> paramsMap = HostUrl.getIntence()
				.getNewsListParams(topic.getId(), this.pageNum, false);
		Type type = new TypeToken<BaseJsonData<MainColumnsData>>() {
		}.getType();
		newsList = new ArrayList<MainTopicEntity>();
		HttpClient.getIntence().getDataFromHttpClient(type, paramsMap,
				new DataResponseHandler() {
					public void onSuccess(Object obj) {
						try {
							super.onSuccess(obj);
							MainColumnsData columnsData = (MainColumnsData) obj;
							newsList = columnsData.getList();
							adapter.newsList.addAll(newsList);
							adapter.notifyDataSetChanged();
							prv_image_refresh.onFooterRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable error) {
						super.onFailure(error);
						if (!Util_Network
								.isNetworkAvailable(mContext)) {

							showToast("网络不给力");
							prv_image_refresh.onFooterRefreshComplete();
						} else {
							// When the network is up, the toast and the footer close happen only
							// if newsList is still the empty list created before the request.
							if (newsList.size() < 1) {
								showToast("网络不给力");
								prv_image_refresh
										.onFooterRefreshComplete();
							}
						}

					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}

/*
 * Shows a paged list of news entries for one topic, first from the local cache and then from the
 * network. When the fragment is shown, readCache loads the topic's saved entries from
 * PoliticsNewsDb on a worker thread and posts them to the handler. The handler updates the adapter
 * and then starts a header refresh, which fetches page 1. Pull-down and pull-up gestures set
 * pageNum and call readNetworkData, whose HTTP callbacks post SUCCESS_NETWORK or FAILURE_NETWORK
 * messages. Each successful page is written back to the cache, and pageNum, pageCount and
 * isReadNetwork are shared between the gestures and the callbacks.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.MyBidAdapter;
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
 * The fragment is built only through the four-argument constructor, which the ValidFragment lint
 * check would otherwise flag.
 */
@SuppressLint("ValidFragment")
public class MyBidFragment extends BaseFragment {

	private MyBidAdapter adapter;
	/**
	 * Only the initial backing list handed to the adapter; a page-1 network result replaces
	 * adapter.bidEntities outright.
	 */
	private ArrayList<NewsEntity> bidlist = new ArrayList<NewsEntity>();
	private MainTopicEntity topic;
	/**
	 * Compared with displayIndex in onCreateView to decide whether this page loads its cache
	 * immediately.
	 */
	private int fragmentIndex;
	private ListView listView;
	private View emptyView;
	private Button btnPublishReport;
	/**
	 * One-based page to request next; footer pulls raise it first, and a failed or offline fetch
	 * lowers it back.
	 */
	private int pageNum = 1;
	/**
	 * Last page number reported by the server; it is 5 until the first response overwrites it.
	 */
	private int pageCount = 5;
	/**
	 * Becomes true at the first network attempt, including one that finds no connection; after
	 * that the waiting dialog is skipped and setUserVisibleHint no longer reloads the cache.
	 */
	private boolean isReadNetwork = false;
	/**
	 * Set on the first onResume and never cleared, so a visibility change before the first resume
	 * does not read the cache.
	 */
	private boolean onResume = false;
	/**
	 * clazz is started for a tapped list item; reportClazz is started by the publish-report
	 * button.
	 */
	private Class<?> clazz, reportClazz;

	public MyBidFragment(MainTopicEntity topic, int index, Class<?> clazz,
			Class<?> reportClazz) {
		super();
		this.topic = topic;
		this.fragmentIndex = index;
		this.clazz = clazz;
		this.reportClazz = reportClazz;
	}

	private final int SUCCESS_NETWORK = 1001;
	private final int FAILURE_NETWORK = 1002;
	private final int SUCCESS_CACHE = 1003;

	/**
	 * Created without a looper argument, so it binds to the constructing thread's looper; every
	 * adapter change in this fragment goes through it.
	 */
	private Handler handler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			ArrayList<NewsEntity> tempEntities;
			switch (msg.what) {
			case SUCCESS_NETWORK:
				if (MyBidFragment.this.waitingDialog != null) {
					MyBidFragment.this.waitingDialog.dismiss();
				}
				tempEntities = (ArrayList<NewsEntity>) msg.obj;
				// Page 1 replaces the list and later pages append; for example, a footer pull from
				// page 1 requests page 2, and its items are added below the existing ones.
				if (pageNum == 1) {
					adapter.bidEntities = tempEntities;
				} else {
					adapter.bidEntities.addAll(tempEntities);
				}
				adapter.notifyDataSetChanged();
				// Only the page just received is passed to the cache, not the whole adapter list.
				saveCache(tempEntities);
				// The empty placeholder is attached only after a load finishes, so it does not
				// appear while the first request is still running.
				listView.setEmptyView(emptyView);
				break;
			case FAILURE_NETWORK:
				listView.setEmptyView(emptyView);
				if (MyBidFragment.this.waitingDialog != null) {
					MyBidFragment.this.waitingDialog.dismiss();
				} 
				showToast("网络不给力！");
				break;
			case SUCCESS_CACHE:
				if (MyBidFragment.this.waitingDialog != null) {
					MyBidFragment.this.waitingDialog.dismiss();
				}
				ArrayList<NewsEntity> cacheEntities = (ArrayList<NewsEntity>) msg.obj;
				// An empty cache leaves the adapter unchanged, but the network refresh below still
				// runs.
				if (cacheEntities.size() > 0) {
					adapter.bidEntities = cacheEntities;
					adapter.notifyDataSetChanged();
				}
				// Showing the cache always leads to a fresh page-1 network load.
				prv_image_refresh.runHeaderRefresh();
				break;
			default:
				break;
			}
		};
	};

	private PullToRefreshView prv_image_refresh;

	private int displayIndex = 0;

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext, "MyBidFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "MyBidFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.pull_header_listview, container, false);
		listView = (ListView) view.findViewById(R.id.listViewVertical);
		emptyView = (View) view.findViewById(R.id.empty);
		// Tapping the empty placeholder retries the load as though the user had pulled down.
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prv_image_refresh.runHeaderRefresh();
			}
		});

		Button btnPointBack, btnPointFront;
		btnPointBack = (Button) view.findViewById(R.id.Button01);
		btnPointFront = (Button) view.findViewById(R.id.btnPublishReport);
		btnPointBack.setVisibility(View.GONE);
		btnPublishReport = (Button) btnPointFront;
		btnPublishReport.setVisibility(View.VISIBLE);

		prv_image_refresh = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);

		prv_image_refresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A pull-down always restarts from the first page.
						pageNum = 1;
						readNetworkData();
					}

				});

		prv_image_refresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pageNum += 1;
						readNetworkData();

					}
				});

		adapter = new MyBidAdapter(mContext, bidlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				NewsEntity newsEntity = (NewsEntity) arg0
						.getItemAtPosition(arg2);
				Intent intent = new Intent(mContext,clazz);
				intent.putExtra("NEWS", newsEntity);
				intent.putExtra("url", newsEntity.getWebUrl());
				intent.putExtra("title", topic.getTitle());
				startActivity(intent);
			}
		});
		btnPublishReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,reportClazz);
				intent.putExtra("topicId", topic.getId());
				intent.putExtra("title", topic.getTitle());
				startActivity(intent);
			}

		});

		// Only the page whose index matches displayIndex reads its cache at creation; other pages
		// wait for setUserVisibleHint.
		if (fragmentIndex == displayIndex) {
			readCache();// 显示最后一次缓存数据
		}

		return view;
	}

	/** 刷新完成时调用 **/
	private void onHeaderRefreshComplete() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(format.format(date));
		// Stamps the header with the current time, for example "上次刷新:" followed by the date and
		// time.
		prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + format.format(date));
	}

	// 获取网络数据并进行解析
	private void readNetworkData() {
		TANetWorkUtil.netType apntype = TANetWorkUtil.getAPNType(mContext);
		if (apntype.equals(TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
			isReadNetwork = true;
			// Undoes the footer increment so that the next pull-up asks for the same page again;
			// for example, 3 goes back to 2.
			if (pageNum > 1) {
				pageNum -= 1;
			}
			onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			listView.setEmptyView(emptyView);
		} else if (pageNum > pageCount && pageNum != 1) {
			showToast("没有更多数据啦！");
			onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
		} else {
			if (!isReadNetwork) {
				initWaitDialog("正在加载最新信息...");
				waitingDialog.show();
			}
			isReadNetwork = true;
			Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
			}.getType();
			HashMap<String, Object> map = HostUrl.getIntence()
					.getNewsListParams(topic.getId(), pageNum, false);
			HttpClient.getIntence().getDataFromHttpClient(type, map,
					new DataResponseHandler() {
						@Override
						public void onSuccess(Object obj) {
							super.onSuccess(obj);
							NewsJsonData newsJsonData = (NewsJsonData) obj;
							// The server's page and pageCount replace the local counters, so the
							// next footer pull counts from the page actually returned.
							pageNum = newsJsonData.getPage();
							pageCount = newsJsonData.getPageCount();
							Message msg = new Message();
							msg.what = SUCCESS_NETWORK;
							msg.obj = newsJsonData.getList();
							handler.sendMessage(msg);
							prv_image_refresh.onFooterRefreshComplete();
							onHeaderRefreshComplete();
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// Rolls back the footer increment in the same way as the offline
							// branch.
							if (pageNum > 1) {
								pageNum -= 1;
							}
							Message msg = new Message();
							msg.what = FAILURE_NETWORK;
							handler.sendMessage(msg);
							prv_image_refresh.onFooterRefreshComplete();
							onHeaderRefreshComplete();
						}

					});
		}
	}

	private void readCache() {
		// The database read runs on a new thread, and its result reaches the UI only through the
		// SUCCESS_CACHE message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NewsEntity> cacheEntities = (ArrayList<NewsEntity>) PoliticsNewsDb
						.getIntence().getPoliticsNewsList(topic.getId());
				Message msg = new Message();
				msg.what = SUCCESS_CACHE;
				msg.obj = cacheEntities;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void saveCache(final ArrayList<NewsEntity> entities) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Null or empty pages are not written, so an empty response does not touch the
				// cache.
				if (entities != null && entities.size() > 0) {
					PoliticsNewsDb.getIntence().savePoliticsNewsEntitys(
							entities, topic.getId());
				}
			}
		}).start();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads the cache the first time the page is swiped into view after resuming, unless a
		// network read has already started; the cache load then triggers the refresh.
		if (isVisibleToUser && !isReadNetwork && onResume) {
			readCache();// 显示最后一次缓存数据
		}
	}
}

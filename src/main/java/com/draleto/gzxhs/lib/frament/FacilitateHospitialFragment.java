/*
 * Shows a paged, pull-to-refresh list of news entries for one topic, first from the PoliticsNewsDb
 * copy for that topic and from the network when that copy is empty. Pulling the header resets to
 * page 1 and pulling the footer asks for the next page; readNetworkData checks connectivity and
 * the page limit, then requests the page. The response updates pageNum and pageCount from the
 * server and reaches the handler, which replaces the list on page 1 or appends to it otherwise,
 * then saves the received page to the database. Tapping an entry opens clazz with a URL built from
 * the entry and the topic title.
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
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.HospitalAdapter;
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

public class FacilitateHospitialFragment extends BaseFragment {

	private ListView listView;
	private HospitalAdapter adapter;
	private View emptyView;
	private ArrayList<NewsEntity> faclist = new ArrayList<NewsEntity>();
	private PullToRefreshView prv_image_refresh;
	/**
	 * 页码
	 */
	private int pageNum = 1;
	/**
	 * 总页数
	 */
	private int pageCount = 5;
	/**
	 * Once true, later network reads skip the wait dialog; the first readNetworkData call that
	 * passes its checks sets it, and so does every setUserVisibleHint call.
	 */
	private boolean isReadNetwork = false;
	/**
	 * True after the first onResume, so setUserVisibleHint only triggers a load once the view and
	 * adapter exist.
	 */
	private boolean onResume = false;
	private final int SUCCESS_NETWORK = 1001;
	private final int FAILURE_NETWORK = 1002;

	private MainTopicEntity topic;
	private int fargmentIndex;
	private Class<?> clazz;

	@SuppressLint("ValidFragment")
	public FacilitateHospitialFragment(MainTopicEntity obj, int fargmentIndex,
			Class<?> clazz) {
		super();
		this.topic = obj;
		this.fargmentIndex = fargmentIndex;
		this.clazz = clazz;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext, "FacilitateHospitialFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "FacilitateHospitialFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.pull_header_listview, container, false);
		listView = (ListView) view
				.findViewById(R.id.listViewVertical);

		emptyView = view.findViewById(R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prv_image_refresh.runHeaderRefresh();
			}
		});

		prv_image_refresh = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull always restarts at page 1, so the handler will replace the
						// list rather than append to it.
						pageNum = 1;
						readNetworkData();
					}
				});
		prv_image_refresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Incremented before the request; readNetworkData and onFailure step it
						// back when the load cannot happen, except in the page-limit case.
						pageNum++;
						readNetworkData();
					}
				});

		adapter = new HospitalAdapter(mContext, faclist);
		listView.setAdapter(adapter);
		// Reads the database on the UI thread while the view is built; an empty result falls
		// through to a network read.
		readCache();
		/**
		 * item点击事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsEntity newsEntity = (NewsEntity) ((Adapter) parent
						.getAdapter()).getItem(position);
				Intent intent = new Intent(mContext, clazz);
				// The id and topic name are appended straight after webUrl, so the query is well
				// formed only when webUrl already ends with '?' or '&'.
				intent.putExtra("url", newsEntity.getWebUrl() + "id="
						+ newsEntity.getId() + "&topicname"
						+ "="+topic.getTitle());
				startActivity(intent);

			}
		});
		return view;
	}

	/**
	 * 读取网络数据
	 */
	private void readNetworkData() {
		// 判断网络是否可用
		if (TANetWorkUtil.getAPNType(mContext).equals(
				TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
			// Undoes the footer's increment, for example from page 3 back to 2, but never goes
			// below 1.
			if (pageNum > 1)
				pageNum--;
			prv_image_refresh.onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			listView.setEmptyView(emptyView);
			return;
		}

		// pageCount is 5 until a response supplies the server's count. Past it nothing is
		// requested and pageNum keeps its value: with pageCount 5, a footer pull from 5 tries 6,
		// shows the toast and stays at 6 until a header pull resets it.
		if (pageNum > pageCount) {
			showToast("没有数据啦！");
			prv_image_refresh.onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			return;
		}
		if (!isReadNetwork) { // 出现下拉刷新第一次读取网络显示“正在加载最新信息...”
			initWaitDialog("正在加载最新信息...");
			waitingDialog.show();
		}
		isReadNetwork = true;
		// 解析json
		Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
		}.getType();
		// 封装参数
		HashMap<String, Object> paramsMap = HostUrl.getIntence()
				.getNewsListParams(topic.getId(), pageNum, false);
		// 读取网络
		HttpClient.getIntence().getDataFromHttpClient(type, paramsMap,
				new DataResponseHandler() {
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						// 将数据刷新到界面

						NewsJsonData data = (NewsJsonData) obj;
						// The server's page and page count overwrite the local ones before the
						// handler runs, so the handler's page-1 check uses the server's value.
						pageNum = data.getPage();
						pageCount = data.getPageCount();
						Message msg = new Message();
						msg.what = SUCCESS_NETWORK;
						msg.obj = data.getList();
						handler.sendMessage(msg);

						prv_image_refresh.onFooterRefreshComplete();
						prv_image_refresh.onHeaderRefreshComplete();

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Steps back the page that the failed footer pull had advanced to.
						if (pageNum > 1)
							pageNum--;
						Message msg = new Message();
						msg.what = FAILURE_NETWORK;
						handler.sendMessage(msg);
						prv_image_refresh.onFooterRefreshComplete();
						prv_image_refresh.onHeaderRefreshComplete();
					}

				});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 当该Fragment对用户可见且列表为空时，读取网络数据
		if (isVisibleToUser && !isReadNetwork && onResume
				&& adapter.newsEntities.size() <= 0) {
			// The onResume check comes before the adapter access, so a hint that arrives before
			// the view exists never touches the null adapter; a non-empty list, such as one from
			// readCache, skips the load.
			readNetworkData();
		}
		// Set even when no load starts, so from the first visibility change on, later reads run
		// without the wait dialog.
		isReadNetwork = true;

	}

	private Handler handler = new Handler() {
		// Each message first closes the wait dialog and attaches the empty view, so the
		// placeholder appears only after a network result.
		public void dispatchMessage(android.os.Message msg) {
			if (waitingDialog != null)
				waitingDialog.dismiss();
			listView.setEmptyView(emptyView);
			switch (msg.what) {
			case SUCCESS_NETWORK:
				ArrayList<NewsEntity> list = (ArrayList<NewsEntity>) msg.obj;
				// Page 1 replaces the list object, while later pages add to the one already shown,
				// so a header refresh drops any pages that were appended.
				if (pageNum == 1) {
					adapter.newsEntities = list;
				} else {
					adapter.newsEntities.addAll(list);
				}
				adapter.notifyDataSetChanged();
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				System.out.println(dateFormat.format(date));
				prv_image_refresh.onHeaderRefreshComplete("上次刷新:"
						+ dateFormat.format(date));
				// Only the page just received goes to the database, not the whole list on screen.
				saveCache(list);
				break;
			case FAILURE_NETWORK:
				showToast("网络不给力！");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 读取数据库
	 */
	private void readCache() {
		ArrayList<NewsEntity> list = (ArrayList<NewsEntity>) PoliticsNewsDb
				.getIntence().getPoliticsNewsList(topic.getId());
		if (list.size() > 0) {
			adapter.newsEntities = list;
			adapter.notifyDataSetChanged();
		} else {
			readNetworkData();
		}

	}

	/**
	 * 保存数据库
	 * 
	 * @param entities
	 */
	private void saveCache(ArrayList<NewsEntity> entities) {
		// Null or empty pages are not written, which leaves the stored copy as it was.
		if (entities != null && entities.size() > 0) {
			PoliticsNewsDb.getIntence().savePoliticsNewsEntitys(entities,
					topic.getId());
		}
	}

}

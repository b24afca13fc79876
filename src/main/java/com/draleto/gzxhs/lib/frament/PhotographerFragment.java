/*
 * Shows a topic's photo entries in a multi-column waterfall list with pull-to-refresh at the
 * header and load-more at the footer. Loading starts from the local PhotographerDb cache on a
 * worker thread; whether or not cached rows exist, a header refresh follows and fetches page 1
 * over HTTP. A successful page is saved to the database on another worker thread before it is
 * shown, and footer pulls append later pages. Every result is posted to one Handler as a message
 * code, so list, dialog and refresh-view updates happen on the thread that created the fragment.
 * Item taps and the upload button open the activity classes given to the constructor.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.db.PhotographerDb;
import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.PLAPhotoJsonData;
import com.draleto.gzxhs.lib.entity.PLAPhotoListEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.PullToRefreshView;
import com.draleto.gzxhs.view.waterfall.MultiColumnListView;
import com.draleto.gzxhs.view.waterfall.PLA_AdapterView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * 摄影记者
 */
public class PhotographerFragment extends BaseFragment {
	/**
	 * Set true by onResume and never cleared; setUserVisibleHint needs it before it may load the
	 * cache.
	 */
	private         boolean onResume   = false;
	/**
	 * Cleared by readCacheData itself, so the cache is read at most once per fragment instance.
	 */
	private         boolean firstCache = true;
	/**
	 * Compared with fargmentIndex in onCreateView: only the fragment whose index matches loads its
	 * cache while its view is being built.
	 */
	private         int       displayIndex = 0;
	private  int fargmentIndex;
	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	private View emptyView;
	private MultiColumnListView listView;
	/**
	 * Current page and last page, both replaced by each server or cache result; the defaults 1 and
	 * 5 go into the cache result until a server page arrives.
	 */
	private int         pageNum            = 1;
	private int         pageCount          = 5;
	/**
	 * Chooses the layout in onCreateView: 1 and 3 have their own layouts, and 2 or any other value
	 * uses waterfall_pull_list.
	 */
	private int  number = 0;
	private MainTopicEntity topic;
	/**
	 * Starts as the adapter's list but is reassigned by readCacheData and readMoreListData, so it
	 * is not always the list on screen.
	 */
	ArrayList<PLAPhotoListEntity>    photoList 		  = new ArrayList<PLAPhotoListEntity>();
	private Class<?> clazz;
	private Class<?> shotClazz;
	private PullToRefreshView prv_image_refresh;
	private StaggeredAdapter mAdapter;
	/**
	 * Message codes for the handler. Network path: RUNN_CACHE_DATA, then SUCCESS_DATA or
	 * FAILUER_DATA. Cache path: SUCCESS_CACHE or FAILUER_CACHE, and both of these start a header
	 * refresh.
	 */
	private static final int RUNN_CACHE_DATA       = 1000;
	private static final int SUCCESS_DATA          = 1001;
	private static final int FAILUER_DATA          = 1002;
	private static final int SUCCESS_CACHE         = 1003;
	private static final int FAILUER_CACHE         = 1004;

	public PhotographerFragment(MainTopicEntity topic, int index, Class<?> clazz, Class<?> shotClazz) {
		this.fargmentIndex = index;
		this.topic = topic;
		this.clazz = clazz;
		this.fargmentIndex = index;
		this.shotClazz = shotClazz;
	}

	public PhotographerFragment(MainTopicEntity topic, int index, Class<?> clazz, Class<?> shotClazz,int number) {
		this.fargmentIndex = index;
		this.topic = topic;
		this.clazz = clazz;
		this.fargmentIndex = index;
		this.shotClazz = shotClazz;
		this.number = number;
	}
	/**
	 * The no-argument Handler binds to the looper of the creating thread, so worker threads and
	 * HTTP callbacks reach the views only through these messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The message codes are handled here after super, which runs any callback or
			// handleMessage first.
			super.dispatchMessage(msg);
			switch (msg.what) {
				case RUNN_CACHE_DATA:
					saveCacheData((PLAPhotoJsonData) msg.obj);
					break;

				case SUCCESS_DATA:
					// The empty view is attached only after a network attempt, so an empty
					// placeholder does not show while cached data is still loading.
					listView.setEmptyView(emptyView);
					refreshListData((PLAPhotoJsonData) msg.obj);
					waitingDialog.dismiss();
					break;

				case FAILUER_DATA:
					listView.setEmptyView(emptyView);
					prv_image_refresh.onHeaderRefreshComplete();
					waitingDialog.dismiss();
					break;

				case FAILUER_CACHE:
					prv_image_refresh.runHeaderRefresh();
					break;

				// Cached rows are shown at once and a network refresh is still started to replace
				// them.
				case SUCCESS_CACHE:
					refreshListData((PLAPhotoJsonData) msg.obj);
					prv_image_refresh.runHeaderRefresh();
					break;
			}
		}
	};
	private PLA_AdapterView.OnItemClickListener onItemClick = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			// Looks the entity up by position through the adapter, then passes it and the topic to
			// the detail activity as serializable extras.
			PLAPhotoListEntity entity = (PLAPhotoListEntity) ((Adapter)parent.getAdapter()).getItem(position);
			Intent it = new Intent(mContext, clazz);
			it.putExtra("photoList",  entity);
			it.putExtra("topic",topic);
			startActivity(it);
		}
	};

	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext, "PhotographerFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "PhotographerFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = null;
		switch (number){
			case 1:
				rootView = inflater.inflate(R.layout.waterfall_pull_list1, container, false);
				break;
			case 2:
				rootView = inflater.inflate(R.layout.waterfall_pull_list, container, false);
				break;
			case 3:
				rootView = inflater.inflate(R.layout.waterfall_pull_list3, container, false);
				break;

			default:
				rootView = inflater.inflate(R.layout.waterfall_pull_list, container, false);
				break;
		}
		prv_image_refresh = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The network read starts 500 ms after the header pull rather than inside the
				// listener callback.
				prv_image_refresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						readNetworkListData();
					}
				}, 500);
			}
		});
		prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Example: with pageNum 1 and pageCount 5, the next pull requests page 2. Once
				// pageNum reaches pageCount, the pull only ends with a "no more data" toast.
				if (pageNum < pageCount) {
					pageNum = pageNum + 1;
					readMoreListData(pageNum);
				} else {
					prv_image_refresh.onFooterRefreshComplete();
					showToast("已经没有更多数据了");
				}
			}
		});
		listView = (MultiColumnListView) rootView.findViewById(R.id.list);
		emptyView = (View) rootView.findViewById(R.id.empty);
		// Tapping the empty placeholder retries in the same way as a header pull.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prv_image_refresh.runHeaderRefresh();
			}
		});
		// The adapter starts with photoList, but refreshListData later replaces its list directly.
		mAdapter = new StaggeredAdapter(mContext,photoList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(onItemClick);
		Button imageShot  = (Button) rootView.findViewById(R.id.btnUploadImageShot);

		imageShot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(mContext,shotClazz);
				intent.putExtra("topic",topic);
				startActivity(intent);
			}
		});
		// The upload button is hidden for one fixed topic title.
		if(topic.getTitle().equals("乡镇风景线")){
			imageShot.setVisibility(View.GONE);
		}
		// Other fragments wait for setUserVisibleHint to load their cache on first show.
		if (fargmentIndex == displayIndex) {
			readCacheData();
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// All three conditions must hold, so a hint arriving before onResume loads nothing; the
		// cache is then loaded only by onCreateView when the indexes match.
		if (isVisibleToUser && onResume && firstCache) {
			readCacheData();
		}
	}

	/**
	 * Reads rows directly from mInfos; the outer class swaps or appends to that field and then
	 * calls notifyDataSetChanged.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<PLAPhotoListEntity> mInfos;

		public StaggeredAdapter(Context context, ArrayList<PLAPhotoListEntity> list) {
			mContext = context;
			mInfos = list;
		}

		public int getCount() {
			return mInfos.size();
		}

		public Object getItem(int position) {
			return mInfos.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to item clicks carries no information;
			// position is used instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PLAPhotoListEntity photoInfo = mInfos.get(position);
			ViewHolder vh = null;
			// Views are inflated once and recycled; the ViewHolder saved as the tag avoids
			// repeated findViewById calls.
			if (convertView == null) {
				LayoutInflater layoutInflator = LayoutInflater.from(parent.getContext());
				convertView = layoutInflator.inflate(R.layout.waterfall_list_item, null);
				vh = new ViewHolder();
				vh.imageView = (ImageView) convertView.findViewById(R.id.image);
				vh.title = (TextView) convertView.findViewById(R.id.text);
				vh.imgcount = (TextView) convertView.findViewById(R.id.imgcount);
				vh.contentView = (TextView) convertView.findViewById(R.id.contentView);
				vh.dateTime = (TextView) convertView.findViewById(R.id.dateTime);
				vh.commentcount = (TextView) convertView.findViewById(R.id.commentcount);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}





			try {
				vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The image is as wide as getMode_w and half as tall. Example: 720 gives 720 by
				// 360.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						MyApplication.getApplication().getMode_w(), MyApplication.getApplication().getMode_w()/2);
				vh.imageView.setLayoutParams(params);
				vh.title.setText(photoInfo.getTitle());
				// The count is set only when the entry has an attachment list; cached entries get
				// theirs in readCacheData.
				if(photoInfo.getFiles() != null) {
					vh.imgcount.setText(photoInfo.getFiles().size()+"");
				}
				vh.contentView.setText(photoInfo.getSummary());
				vh.dateTime.setText(photoInfo.getCreateDate());
				vh.commentcount.setText(photoInfo.getCommentCout()+"");

				ImageLoader.getIntence(mContext).waterDisplayImage(photoInfo.getImageUrl(), vh.imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView title;
			TextView imgcount;
			TextView contentView;
			TextView commentcount;
			TextView dateTime;
		}
	}

	/**
	 * 请求网络列表数据
	 *
	 */
	private void readNetworkListData() {

		// With no connection the request is skipped and the header spinner is ended here, since no
		// handler message will follow.
		if (TANetWorkUtil.getAPNType(mContext) .equals(TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
			prv_image_refresh.onHeaderRefreshComplete();
			listView.setEmptyView(emptyView);
			return;
		}
		// Always asks for page 1, so a header refresh restarts paging.
		HashMap<String, Object> params = HostUrl.getIntence().getNewsListParams(topic.getId(), 1, false);
		Type type = new TypeToken<BaseJsonData<PLAPhotoJsonData>>() {}.getType();
		initWaitDialog("");
		waitingDialog.show();
		HttpClient.getIntence().getDataFromHttpClient(type, params,new DataResponseHandler()	{
			@Override
			public void onSuccess(Object object) {
				try {
					super.onSuccess(object);
					PLAPhotoJsonData photo = (PLAPhotoJsonData) object;
					Message msg = new Message();
					msg.what = RUNN_CACHE_DATA;
					// A null body is reported as FAILUER_DATA; a non-null body goes to
					// saveCacheData through RUNN_CACHE_DATA.
					if (photo != null) {
						msg.obj = photo;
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
	/**
	 * 存储摄影记者列表
	 * @param obj
	 */
	private void saveCacheData(final PLAPhotoJsonData obj) {
		// Saving runs off the handler thread, and the page is shown only after the save is tried.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Empty or missing lists are not written, yet SUCCESS_DATA is still sent, so
					// the screen is refreshed with an empty list.
					if (obj.getList() != null
							&& obj.getList().size() > 0) {
						PhotographerDb.getIntence().savePhotographers(obj.getList());
					}
					Message msg = new Message();
					msg.what = SUCCESS_DATA;
					msg.obj = obj;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAILUER_DATA);
				}
			}
		}).start();
	}

	/**
	 * 刷新列表
	 * @param photo
	 */
	private void refreshListData(PLAPhotoJsonData photo) {
		// The paging state comes from the response, which the footer listener then compares.
		pageNum = photo.getPage();
		pageCount = photo.getPageCount();
		// Replaces the adapter's list reference instead of copying into it; a null list becomes an
		// empty one.
		mAdapter.mInfos = photo.getList() != null ? photo.getList() : new ArrayList<PLAPhotoListEntity>();
		mAdapter.notifyDataSetChanged();
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
		String refreshTime = dateFormat.format(now);
		System.out.println(refreshTime);
		// The time of this refresh is shown in the header as the last-refresh label.
		prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + refreshTime);
	}

	/**
	 * 加载本地缓存数据
	 */
	private void readCacheData() {
		// Cleared before the thread starts so a second visibility hint cannot start a second read.
		firstCache = false;
		new Thread(new Runnable() {
			@Override
			public void run() {

				photoList = (ArrayList<PLAPhotoListEntity>) PhotographerDb.getIntence().getPLAPhotoList();

				// Each cached entry gets its attachments loaded by id, so the image count in the
				// list is filled.
				if (photoList.size() >=1) {
					for(int i = 0; i < photoList.size(); i++){
						PLAPhotoListEntity p =  photoList.get(i);
						List<AttachmentEntity> albums = PhotographerDb.getIntence().getPhotos(p.getId()) ;
						photoList.get(i).setFiles((ArrayList<AttachmentEntity>) albums);
					}
					PLAPhotoJsonData obj = new PLAPhotoJsonData();
					obj.setList(photoList);
					// Current paging values are reused because the cache holds no paging data.
					obj.setPage(pageNum);
					obj.setPageCount(pageCount);
					Message msg = new Message();
					msg.what = SUCCESS_CACHE;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(FAILUER_CACHE);
				}
			}
		}).start();
	}

	/**
	 * 加载更多列表
	 * @param pageNum
	 */
	private void readMoreListData(final int pageNum) {
		// A failed request leaves pageNum raised by the footer listener; onFailure lowers it
		// again.
		HashMap<String, Object> params = HostUrl.getIntence().getNewsListParams(topic.getId(), pageNum, false);
		Type type = new TypeToken<BaseJsonData<PLAPhotoJsonData>>() {}
				.getType();
		// Emptied before the request; the failure branch checks its size.
		photoList = new ArrayList<PLAPhotoListEntity>();
		HttpClient.getIntence().getDataFromHttpClient(type, params,new DataResponseHandler() {
					@Override
					public void onSuccess(Object object) {
						try {
							super.onSuccess(object);
							PLAPhotoJsonData photo = (PLAPhotoJsonData) object;
							// Paging state is taken from the response. Its list is appended to the
							// adapter's current list, not to a new one.
							PhotographerFragment.this.pageNum = photo.getPage();
							PhotographerFragment.this.pageCount = photo.getPageCount();
							photoList = photo.getList();
							//加入相册集合
							mAdapter.mInfos.addAll(photoList);
							mAdapter.notifyDataSetChanged();
							prv_image_refresh.onFooterRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Example: a failed request for page 3 sets pageNum back to 2, so the next
						// footer pull asks for page 3 again.
						PhotographerFragment.this.pageNum--;
						// The footer spinner is ended and a toast shown only when there is no
						// network or photoList holds no rows.
						if (!Util_Network.isNetworkAvailable(mContext)) {
							showToast("网络不给力");
							prv_image_refresh.onFooterRefreshComplete();
						} else if (photoList.size() < 1) {
							showToast("网络不给力");
							prv_image_refresh.onFooterRefreshComplete();
						}
					}
				});
	}

	/**
	 * Only calls the base class; loading starts from onCreateView or setUserVisibleHint.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}

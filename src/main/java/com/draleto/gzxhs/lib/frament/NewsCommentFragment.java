/*
 * Shows the comments of one news item in a pull-to-refresh list and lets the user open a dialog to
 * post a new comment. onCreateView wires the views and starts the first load through
 * refreshListData, whose result reaches the handler and fills the shared NewsCommentAdapter.
 * Pulling the header reloads page 1 and replaces the adapter's list, while pulling the footer
 * fetches the next page and appends it. pageNum and pageCount are shared by all three load paths
 * and are overwritten from each successful response.
 */
package com.draleto.gzxhs.lib.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.NewsCommentAdapter;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.ArticleCommentDialog;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class NewsCommentFragment extends BaseFragment {
	private ListView listView_newsDetailComment;
	private ImageButton imageButton1;
	private TextView newsDetailTitle;
	private Button reportBtnSubmit;
	private PullToRefreshView prv_image_refresh;
	private NewsCommentAdapter adapter;
	/**
	 * Page last requested or reported by the server; it starts at 1 so the first load asks for
	 * page 1, and the footer listener compares it with pageCount to decide whether another page
	 * exists.
	 */
	private int pageNum = 1;
	/**
	 * Start value that only holds until the first response replaces it; until then a footer pull
	 * may advance pageNum up to 5.
	 */
	private int pageCount = 5;
	/**
	 * Message code that refreshListData puts on its Message and that the handler's switch matches.
	 */
	private final int successCode = 100;
	/**
	 * Read from the hosting activity's intent in onCreateView and passed to every comment request
	 * and to the posting dialog.
	 */
	private boolean isPublic = false;
	private View emptyView;
	/**
	 * Holds the latest page fetched; readMoreListData resets it before each request, and its
	 * failure handler checks whether it is still empty.
	 */
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private NewsEntity newsEntity;
	private Class<?> clazz;

	/**
	 * Stores the news item whose id keys every request and whose title fills the header.
	 */
	public NewsCommentFragment(NewsEntity newsEntity, Class<?> clazz) {
		this.newsEntity = newsEntity;
		this.clazz = clazz;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so analytics times each visible period of this page.
		AnalyticsAgent.onPageStart(mContext, "NewsCommentFragment");

	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "NewsCommentFragment");

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.article_comment, container, false);
		emptyView = v.findViewById(R.id.empty);
		// Tapping the empty placeholder starts a header refresh, which reloads page 1 the same way
		// a pull does.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				prv_image_refresh.runHeaderRefresh();
			}
		});
		isPublic = getActivity().getIntent().getBooleanExtra("isPublic", false);
		imageButton1 = (ImageButton) v.findViewById(R.id.imageButton1);
		newsDetailTitle = (TextView) v.findViewById(R.id.newsDetailTitle);
		newsDetailTitle.setText(newsEntity.getTitle());
		reportBtnSubmit = (Button) v.findViewById(R.id.reportBtnSubmit);
		prv_image_refresh = (PullToRefreshView) v
				.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// readNetworkListData runs 500 ms after the pull, posted through the
						// refresh view.
						prv_image_refresh.postDelayed(new Runnable() {
							@Override
							public void run() {
								readNetworkListData();
							}
						}, 500);
					}
				});
		prv_image_refresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Example: after a response with page 2 and pageCount 3, the first footer
						// pull advances to page 3 and fetches it; the next pull finds 3 < 3 false
						// and only shows the no-more-data toast.
						if (pageNum < pageCount) {
							pageNum++;
							readMoreListData(pageNum);
						} else {
							// 显示最后数据。然后显示没有更多数据了。
							prv_image_refresh.onFooterRefreshComplete();
							showToast("已经没有更多数据了");
						}
					}
				});
		listView_newsDetailComment = (ListView) v
				.findViewById(R.id.listView_newsDetailComment);
		adapter = new NewsCommentAdapter(mContext, newsList);
		listView_newsDetailComment.setAdapter(adapter);
		// The initial load starts only after the adapter is set, because the handler writes into
		// adapter.commentList.
		refreshListData();
		initEvent();
		return v;

	}

	private void initEvent() {
		imageButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();

			}
		});

	}

	private void readNetworkListData() {
		// With no network both refresh indicators are stopped, since either pull could be waiting,
		// and the empty view is attached.
		if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
			showToast("没有网络连接");
			prv_image_refresh.onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			listView_newsDetailComment.setEmptyView(emptyView);
		} else {
			HashMap<String, Object> httpParams = HostUrl.getIntence()
					.getNewsCommentParams(newsEntity.getId(), 1, isPublic);
			Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
			}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type, httpParams,
					new DataResponseHandler() {
						@Override
						public void onSuccess(Object obj) {
							try {
								super.onSuccess(obj);
								NewsJsonData newsData = (NewsJsonData) obj;
								if (newsData.getList().size() < 1) {
									Toast.makeText(mContext,
											"还没有审核通过的评论哟！",
											Toast.LENGTH_SHORT).show();
								}
								pageNum = newsData.getPage();
								pageCount = newsData.getPageCount();
								if (newsData.getList() != null
										&& newsData.getList().size() > 0) {
									// An empty page leaves the current list on screen; only a
									// non-empty one replaces it.
									adapter.commentList = newsData.getList();
									adapter.notifyDataSetChanged();
								}

								Date date = new Date();
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								System.out.println(dateFormat.format(date));
								// Stops the header spinner with a last-refresh label stamped with
								// the current time.
								prv_image_refresh.onHeaderRefreshComplete("上次刷新:"
										+ dateFormat.format(date));

							} catch (Exception e) {
								e.printStackTrace();
								// Any exception while handling the response still stops the header
								// spinner.
								prv_image_refresh.onHeaderRefreshComplete();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							prv_image_refresh.onHeaderRefreshComplete();
						}
					});
		}
	}

	private void readMoreListData(int pageNumber) {
		// The request uses the pageNum field, which the footer listener has just advanced.
		HashMap<String, Object> httpParams = HostUrl.getIntence()
				.getNewsCommentParams(newsEntity.getId(), pageNum, isPublic);
		Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
		}.getType();
		newsList = new ArrayList<NewsEntity>();
		HttpClient.getIntence().getDataFromHttpClient(type, httpParams,
				new DataResponseHandler() {
					@Override
					public void onSuccess(Object obj) {
						try {
							super.onSuccess(obj);
							NewsJsonData newsData = (NewsJsonData) obj;
							if (newsData != null) {
								pageNum = newsData.getPage();
								pageCount = newsData.getPageCount();
								newsList = newsData.getList();
								// Appends rather than replaces, so pages accumulate in the
								// adapter's list in the order they arrive.
								adapter.commentList.addAll(newsList);
								adapter.notifyDataSetChanged();
								prv_image_refresh.onFooterRefreshComplete();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@SuppressWarnings("static-access")
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Rolls back the increment made by the footer listener, so the same page
						// is requested on the next pull.
						pageNum--;
						boolean isNetworkAvailable = Util_Network
								.isNetworkAvailable(mContext);
						if (!isNetworkAvailable) {
							showToast("网络不给力");
							prv_image_refresh.onFooterRefreshComplete();
						} else {
							// newsList was reset to an empty list before the request, so this
							// branch also shows the toast and stops the footer unless a success
							// callback has already filled it.
							if (newsList.size() < 1) {
								showToast("网络不给力");
								prv_image_refresh.onFooterRefreshComplete();
							}
						}
					}
				});
	}

	/**
	 * Created with the constructing thread's looper, so refreshListData's network callback hands
	 * its result to that thread for the view updates.
	 */
	Handler handler = new Handler() {
		// The success case breaks out of the switch in both branches, so setEmptyView below runs
		// and the waiting dialog is dismissed whether or not the response has a list.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {

			// 处理数据列表
			case successCode:
				// msg.obj is the parsed NewsJsonData that refreshListData's success callback
				// placed there.
				NewsJsonData newsData = (NewsJsonData) msg.obj;
				if (newsData.getList() != null) {
					if (newsData.getList().size() < 1) {
						Toast.makeText(mContext, "还没有审核通过的评论哟！",
								Toast.LENGTH_SHORT).show();
					}
					// Unlike a header refresh, the list here is replaced even when it is empty.
					pageNum = newsData.getPage();
					pageCount = newsData.getPageCount();
					newsList = newsData.getList();
					if (newsList == null) {
						showToast("暂时没有评论数据");
					}
					adapter.commentList = newsData.getList();
					adapter.notifyDataSetChanged();
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					System.out.println(dateFormat.format(date));
					prv_image_refresh.onHeaderRefreshComplete("上次刷新:"
							+ dateFormat.format(date));
					waitingDialog.dismiss();
					break;
				}
				waitingDialog.dismiss();
				break;
			default:
				break;
			}
			listView_newsDetailComment.setEmptyView(emptyView);

		};
	};

	/**
	 * 网络获取数据
	 */

	private void refreshListData() {
		// The waiting dialog comes from the base class; it is dismissed in the handler on success
		// or in onFailure below.
		initWaitDialog("");
		waitingDialog.show();
		// 加载数据列表
		HashMap<String, Object> httpParams = HostUrl.getIntence()
				.getNewsCommentParams(newsEntity.getId(), pageNum, isPublic);
		Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
		}.getType();
		HttpClient.getIntence().getDataFromHttpClient(type, httpParams,
				new DataResponseHandler() {
					@Override
					public void onSuccess(Object obj) {
						try {
							super.onSuccess(obj);
							Message msg = new Message();
							msg.what = successCode;
							msg.obj = obj;
							// The response is forwarded to handler instead of updating views
							// inside the callback.
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						showToast("加载评论失败!");
						waitingDialog.dismiss();
					}
				});

		// 提交评论
		reportBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The submit button is wired here, after the initial request is sent; the dialog
				// gets the news item and isPublic so the post targets the same item.
				ArticleCommentDialog dialog = new ArticleCommentDialog(mContext,
						newsEntity, isPublic);
				dialog.show();
			}
		});

	}

}

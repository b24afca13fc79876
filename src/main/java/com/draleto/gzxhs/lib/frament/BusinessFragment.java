/*
 * Shows one topic's business list in a pull-to-refresh list, loading a database cache first and
 * then the network. Background threads and HTTP callbacks report to handler by message code. A
 * cache read posts SUCCESS_CACHE or FAILUER_CACHE, and both start a header refresh. A header
 * refresh requests page 1; RUNN_CACHE_DATA saves the result to BusinessDB on a worker thread, and
 * SUCCESS_DATA then replaces the adapter's list. Footer pulls fetch later pages and append them,
 * bounded by pageNum and pageCount taken from each response.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.BusinessBaseAdapter;
import com.draleto.gzxhs.lib.adapter.TourPriceAdapter;
import com.draleto.gzxhs.lib.db.BusinessDB;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.BusinessEntity;
import com.draleto.gzxhs.lib.entity.BusinessJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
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

/**
 * 主页面滑动切换 列表显示
 */
public class BusinessFragment extends BaseFragment {
    /**
     * Handler message codes.
     */
    private static final int RUNN_CACHE_DATA = 1000;
    private static final int SUCCESS_DATA = 1001;
    private static final int FAILUER_DATA = 1002;
    /**
     * The cache codes come only from readCacheData, and both lead on to a network refresh.
     */
    private static final int SUCCESS_CACHE = 1003;
    private static final int FAILUER_CACHE = 1004;
    private PullToRefreshView prv_image_refresh;
    private ListView listview;
    private View emptyView;
    private View headView;
    private ViewPager headViewPage;
    /**
     * Set by the first onResume; until then setUserVisibleHint ignores visibility changes.
     */
    private boolean onResume = false;
    /**
     * Set once a network read has been tried, even with no connection; after that, becoming
     * visible no longer reloads the cache.
     */
    private boolean isReadNetworkData = false;
    private MainTopicEntity topic;
    /**
     * The defaults 1 and 5 bound footer paging until a response arrives, and they are also stamped
     * onto cached data.
     */
    private int pageNum = 1;
    private int pageCount = 5;
    ArrayList<BusinessEntity> newsList = new ArrayList<BusinessEntity>();
    ArrayList<BusinessEntity> topNewsList = new ArrayList<BusinessEntity>();
    private int fragmentIndex;
    private int displayIndex = 0;
    private BusinessBaseAdapter adapter;
    /**
     * Activity class opened when a list item is tapped.
     */
    private Class<?> clazz;
    /**
     * Passed into the list request parameters; it is false when a constructor without it is used.
     */
    private boolean newstate;

    public BusinessFragment(MainTopicEntity topic, int fragmentIndex, BusinessBaseAdapter adapter, Class<?> clazz) {
        super();
        this.topic = topic;
        this.fragmentIndex = fragmentIndex;
        this.adapter = adapter;
        this.clazz = clazz;
    }

    public BusinessFragment(MainTopicEntity topic, int fragmentIndex, BusinessBaseAdapter adapter, Class<?> clazz, boolean newstate) {
        super();
        this.topic = topic;
        this.fragmentIndex = fragmentIndex;
        this.adapter = adapter;
        this.clazz = clazz;
        this.newstate = newstate;
    }


    /**
     * Leaves adapter null, so onCreateView builds a TourPriceAdapter over newsList.
     */
    public BusinessFragment(MainTopicEntity tp, int i, Class<?> clazz) {
        super();
        this.topic = tp;
        this.fragmentIndex = i;
        this.clazz = clazz;
    }

    /**
     * onCreateView loads the cache only when fragmentIndex equals displayIndex, so this must be
     * called before the view is created to have any effect.
     */
    public void setDisplayIndex(int i) {
        this.displayIndex = i;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onResume = true;
        AnalyticsAgent.onPageStart(mContext, "BusinessFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(mContext, "BusinessFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_pull_header_listview, container, false);
        // The header view is inflated and hidden but is not added to the list here.
        headView = LayoutInflater.from(mContext).inflate(R.layout.lv_iamge_head, null);
        headView.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.empty);
        // Tapping the empty view starts a header refresh, which reloads from the network.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                prv_image_refresh.runHeaderRefresh();

            }
        });
        listview = (ListView) view.findViewById(R.id.listViewVertical);
        prv_image_refresh = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // readNetworkListData runs after a one-second delay. The refresh is then marked
                // complete with a timestamp as soon as the request is sent, not when the response
                // arrives.
                prv_image_refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readNetworkListData();
                        Date date = new Date();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        System.out.println(formatter.format(date));
                        prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + formatter.format(date));
                    }
                }, 1000);

            }
        });
        //分页
        prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Example: with pageNum 1 and pageCount 5, each pull loads the next page until
                // pageNum reaches 5; after that, pulls only show a toast.
                if (pageNum < pageCount) {
                    pageNum++;
                    readMoreListData(pageNum);
                } else {
                    showToast("已经没有更多数据了");
                    prv_image_refresh.onFooterRefreshComplete();
                }

            }
        });
        if (adapter == null) {
            adapter = new TourPriceAdapter(mContext, newsList);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped BusinessEntity becomes a NewsEntity through a Gson round trip, so
                // only fields whose JSON names match carry over.
                BusinessEntity jsonEntity = (BusinessEntity) arg0.getItemAtPosition(arg2);
                Gson gson = new Gson();
                String jsonStr = gson.toJson(jsonEntity);
                java.lang.reflect.Type type = new TypeToken<NewsEntity>() {
                }.getType();
                NewsEntity entity2 = gson.fromJson(jsonStr, type);
                Intent intent = new Intent(mContext, clazz);
                intent.putExtra("NEWS", entity2);
                // This sets the title on the shared topic object itself, which is then passed to
                // the activity.
                topic.setTitle(entity2.getTitle());
                intent.putExtra("topic", topic);
                intent.putExtra("url", entity2.getWebUrl());
                intent.putExtra("title", entity2.getTitle());
                startActivity(intent);

            }
        });
        // Only the fragment at the display index loads at view creation; the others wait for
        // setUserVisibleHint.
        if (fragmentIndex == displayIndex) {
            this.readCacheData();
        }
        return view;
    }

    /**
     * Always requests page 1, and its result replaces the list rather than appending to it.
     */
    private void readNetworkListData() {
        if (!Util_Network.isNetworkAvailable(mContext)) {
            showToast("没有网络连接");
            // Flagged as read even without a connection, so the next visibility change does not
            // reload the cache.
            isReadNetworkData = true;
            prv_image_refresh.onHeaderRefreshComplete();
            // The empty view is attached only after a network attempt, so it does not show while
            // the cache or a request is pending.
            listview.setEmptyView(emptyView);
        } else {
            HashMap<String, Object> params = HostUrl.getIntence().getBusinessListParams(topic.getId(), 1, newstate);
            java.lang.reflect.Type type = new TypeToken<BaseJsonData<BusinessJsonData>>() {
            }.getType();
            isReadNetworkData = true;
            // The dialog is created on first use and closed by SUCCESS_DATA or FAILUER_DATA.
            this.initWaitDialog("正在加载最新数据...");
            waitingDialog.show();
            HttpClient.getIntence().getDataFromHttpClient(type, params, new DataResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        super.onSuccess(obj);
                        BusinessJsonData newsData = (BusinessJsonData) obj;
                        Message msg = new Message();
                        // A non-null result goes to be saved to the database before it is shown.
                        msg.what = RUNN_CACHE_DATA;
                        if (newsData != null) {
                            msg.obj = newsData;
                        } else {
                            // A null result skips the save and only closes the dialog.
                            msg.what = FAILUER_DATA;
                        }
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed cast or send ends the same way as a null result.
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
     * Runs on a worker thread so the database write stays off the UI thread. The data goes on to
     * SUCCESS_DATA even when its list is empty, in which case nothing is saved.
     */
    private void saveCacheData(final BusinessJsonData data) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (data.getList() != null && data.getList().size() > 0) {
                        BusinessDB.getIntence().saveBusinessDatas(data.getList(), topic.getId());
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
     * Created with the constructing thread's looper, so worker threads and HTTP callbacks post
     * their results here for UI updates.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case RUNN_CACHE_DATA:
                    // 1. 保存数据到数据库
                    saveCacheData((BusinessJsonData) msg.obj);
                    break;
                case SUCCESS_DATA:
                    // 2.展示数据到UI
                    listview.setEmptyView(emptyView);
                    refreshListData((BusinessJsonData) msg.obj);
                    // waitingDialog exists here because SUCCESS_DATA is reached only through
                    // readNetworkListData, which creates it.
                    waitingDialog.dismiss();

                    break;
                case FAILUER_DATA:
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }

                    break;
                case SUCCESS_CACHE:
                    refreshListData((BusinessJsonData) msg.obj);
                    // After the cached rows are shown, a header refresh fetches fresh data from
                    // the network.
                    prv_image_refresh.runHeaderRefresh();

                    break;
                case FAILUER_CACHE:
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    // With no cache, the network load starts at once.
                    prv_image_refresh.runHeaderRefresh();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Replaces the adapter's list with the given list and takes paging from the data. For cached
     * data these are the current pageNum and pageCount, so paging state is unchanged.
     */
    private void refreshListData(BusinessJsonData data) {
        pageNum = data.getPage();
        pageCount = data.getPageCount();
        adapter.businessList = data.getList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads the cache when a resumed fragment becomes visible and no network read has been
        // tried yet.
        if (onResume && isVisibleToUser && (!isReadNetworkData)) {
            readCacheData();
        }
        ;
    }

    private void readCacheData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the query off the UI thread; the result also replaces newsList.
                newsList = (ArrayList<BusinessEntity>) BusinessDB.getIntence().getBusinessDatas(topic.getId());
                if (newsList.size() >= 1) {
                    BusinessJsonData data = new BusinessJsonData();
                    data.setList(newsList);
                    // The cache holds only rows, so the current paging values are reused.
                    data.setPage(pageNum);
                    data.setPageCount(pageCount);
                    Message msg = new Message();
                    msg.what = SUCCESS_CACHE;
                    msg.obj = data;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = FAILUER_CACHE;
                    handler.sendMessage(msg);

                }
            }
        }).start();
    }


    private void readMoreListData(int pageNumber) {
        // Uses this.pageNum, which the footer listener has already advanced to the page being
        // requested.
        HashMap<String, Object> params = HostUrl.getIntence().getBusinessListParams(topic.getId(), this.pageNum, newstate);
        java.lang.reflect.Type type = new TypeToken<BaseJsonData<BusinessJsonData>>() {
        }.getType();
        // newsList is emptied before the request, so the failure branch below sees an empty list
        // unless another load has replaced it.
        newsList = new ArrayList<BusinessEntity>();

        HttpClient.getIntence().getDataFromHttpClient(type, params, new DataResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    super.onSuccess(obj);
                    BusinessJsonData newsData = (BusinessJsonData) obj;
                    // Paging takes the server's page values, and the new rows are appended to the
                    // adapter's existing list.
                    pageNum = newsData.getPage();
                    pageCount = newsData.getPageCount();
                    newsList = newsData.getList();
                    adapter.businessList.addAll(newsList);
                    adapter.notifyDataSetChanged();
                    prv_image_refresh.onFooterRefreshComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Steps pageNum back so the next footer pull asks for the same page again.
                pageNum--;
                if (!Util_Network.isNetworkAvailable(mContext)) {
                    showToast("网络不给力");
                    prv_image_refresh.onFooterRefreshComplete();
                } else if (newsList.size() < 1) {
                    showToast("网络不给力");
                    prv_image_refresh.onFooterRefreshComplete();
                }
            }
        });
    }


}

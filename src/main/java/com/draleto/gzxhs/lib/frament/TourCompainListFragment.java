/*
 * Shows a pull-to-refresh list of news entries for one topic, first from the local database cache
 * and then from the network. readCacheData reads the cache on a worker thread and posts
 * SUCCESS_CACHE or FAILUER_CACHE to handler. Either result then asks the pull view for a header
 * refresh, and the header listener calls readNetworkListData after 500 ms. A network result is
 * saved to the database by saveCacheData before SUCCESS_DATA redraws the list, and footer pulls
 * append later pages through readMoreListData. pageNum, pageCount and tourList are shared by the
 * UI thread, worker threads and HTTP callbacks.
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
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.lib.adapter.TourComplainAdapter;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class TourCompainListFragment extends BaseFragment {

    /**
     * Compared with fargmentIndex in onCreateView, and the cache is read at once only when the two
     * are equal; it stays 0 unless setDisplayIndex is called before the view is created.
     */
    private int displayIndex; //要显示的索引
    private int fargmentIndex; //当前索引
    private MainTopicEntity topic; //主题分类
    private View emptyView; //空视图

    private PullToRefreshView prv_image_refresh; //刷新
    /**
     * Set in onResume and not cleared by onPause, so setUserVisibleHint can read the cache only
     * after the fragment has resumed at least once.
     */
    private boolean onResume = false; //是否调用了 onResume
    /**
     * Cleared as soon as readCacheData starts, so setUserVisibleHint starts the cache read at most
     * once.
     */
    private boolean firstCache = true; //是否 第一次获取 缓存
    /**
     * Only the exact text "打电话" shows Button01; null or any other value hides it.
     */
    private String boom; //打电话按钮的显示与隐藏

    /**
     * Page counters start at 1 of 5 and are overwritten from each server response; with page 1 of
     * 5, footer pulls load pages 2 to 5, and the next pull shows the no-more-data toast.
     */
    private int pageNum = 1; //第几页
    private int pageCount = 5; //总共几页
    /**
     * Passed to the adapter at creation, then reassigned by readCacheData and readMoreListData;
     * reassigning the field does not change the object the adapter already holds, because the
     * adapter's list is set through adapter.newsList.
     */
    ArrayList<NewsEntity> tourList = new ArrayList<NewsEntity>();

    private LinearLayout linearLayout;
    private Class<?> clazz;
    private Class<?> reportClazz;//发布报道的页面
    private Class<?> compainPhome;//电话投诉的页面
    private ListView listView;
    private TourComplainAdapter adapter;


    /**
     * Message codes for handler: network data goes to RUNN_CACHE_DATA and then to SUCCESS_DATA or
     * FAILUER_DATA, and cache reads go to SUCCESS_CACHE or FAILUER_CACHE.
     */
    private static final int RUNN_CACHE_DATA = 1000; //运行 保存缓存操作
    private static final int SUCCESS_DATA = 1001; //获取网络数据成功
    private static final int FAILUER_DATA = 1002; //获取网络数据失败

    private static final int SUCCESS_CACHE = 1003; //获取缓存数据成功
    private static final int FAILUER_CACHE = 1004; //获取缓存数据失败

    /**
     * 构造函数
     *
     * @param fargmentIndex 当前的 索引
     * @param topicF        主题
     */
    public TourCompainListFragment(MainTopicEntity topicF, int fargmentIndex, Class<?> clazz,
                                   Class<?> reportClazz) {
        this.fargmentIndex = fargmentIndex;
        this.topic = topicF;
        this.clazz = clazz;
        this.reportClazz = reportClazz;

    }

    /**
     * 构造函数
     *
     * @param topicF        主题
     * @param fargmentIndex 当前的 索引
     * @param clazz         跳转的界面
     * @param reportClazz   发布的界面
     * @param compainPhome  电话投诉的界面
     * @param boom          为“打电话”时显示打电话按钮，否则隐藏
     */
    public TourCompainListFragment(MainTopicEntity topicF, int fargmentIndex, Class<?> clazz,
                                   Class<?> reportClazz, Class<?> compainPhome, String boom) {
        this.fargmentIndex = fargmentIndex;
        this.topic = topicF;
        this.clazz = clazz;
        this.reportClazz = reportClazz;
        this.compainPhome = compainPhome;
        this.boom = boom;
    }

    /**
     * 设置数据索引 ，这里是用来确定显示哪些页面的
     *
     * @param index
     */
    public void setDisplayIndex(int index) {
        this.displayIndex = index;
    }

    //获取数据Handler  更新UI
    private Handler handler = new Handler() {

        // The handler is built with the looper of the thread that constructs the fragment, so
        // worker threads and HTTP callbacks post here instead of touching views themselves; the
        // network cases dismiss the wait dialog shown by readNetworkListData.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case RUNN_CACHE_DATA:
                    saveCacheData((NewsJsonData) msg.obj);
                    break;
                case SUCCESS_DATA:
                    // The empty view is attached only once a network result arrives, so an empty
                    // list does not show it while the cache is still loading.
                    listView.setEmptyView(emptyView);
                    refreshListData((NewsJsonData) msg.obj);
                    waitingDialog.dismiss();
                    break;
                case FAILUER_DATA:
                    listView.setEmptyView(emptyView);
                    waitingDialog.dismiss();
                    break;
                case SUCCESS_CACHE:
                    refreshListData((NewsJsonData) msg.obj);
                    // Cached entries are shown first, and a network refresh is requested whether
                    // or not the cache had data.
                    prv_image_refresh.runHeaderRefresh();
                    break;
                case FAILUER_CACHE:
                    prv_image_refresh.runHeaderRefresh();
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        this.onResume = true;
        AnalyticsAgent.onPageStart(mContext, "TourCompainListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(mContext, "TourCompainListFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pull_header_listview, container, false);
        prv_image_refresh = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);

        prv_image_refresh
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(final PullToRefreshView view) {
                        // The refresh is delayed by 500 ms, and the header is marked complete with
                        // a "yyyy-MM-dd HH:mm:ss" timestamp right after the request is started,
                        // without waiting for the response.
                        prv_image_refresh.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                readNetworkListData();
                                // 设置最后刷新时间;
                                Date date = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                System.out.println(simpleDateFormat.format(date));
                                prv_image_refresh.onHeaderRefreshComplete("上次刷新:"
                                        + simpleDateFormat.format(date));
                            }
                        }, 500);

                    }
                });


        // 设置上拉刷新监听;
        prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNum is incremented before the request, and readMoreListData rolls it back on
                // failure; with pageNum 3 and pageCount 3, the pull only completes the footer and
                // shows a toast.
                if (pageNum < pageCount) {
                    pageNum++;
                    readMoreListData(pageNum);
                } else {
                    prv_image_refresh.onFooterRefreshComplete();
                    showToast("已经没有更多数据了");
                }

            }
        });
        //ListView
        listView = (ListView) rootView.findViewById(R.id.listViewVertical); //listview
        emptyView = rootView.findViewById(R.id.empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prv_image_refresh.runHeaderRefresh();
            }
        });
        // Phone-complaint button, shown only when boom matches the text checked below.
        Button btn1 = (Button) rootView.findViewById(R.id.Button01);
        if (null != boom) {
            if (boom.equals("打电话")) {
                btn1.setVisibility(View.VISIBLE);
            } else {
                btn1.setVisibility(View.GONE);
            }
        } else {
            btn1.setVisibility(View.GONE);
        }

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens compainPhome with the first topic the database returns for that other
                // name; if the result is empty, only a toast is shown.
                List<MainTopicEntity> mainEntity = MainTopicDb
                        .getIntence().getMainTopicByOtherName("M-31");
                if (mainEntity.size() > 0) {
                    MainTopicEntity mainTopic = mainEntity.get(0);
                    Intent in = new Intent(mContext, compainPhome);
                    in.putExtra("topic", mainTopic);
                    startActivity(in);
                } else {
                    showToast("没有子类别");
                }
            }
        });
        Button btn = (Button) rootView.findViewById(R.id.btnPublishReport);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The report screen receives this fragment's topic under the "topic" extra.
                Intent it = new Intent(mContext, reportClazz);
                it.putExtra("topic", topic);
                startActivity(it);
            }
        });
        adapter = new TourComplainAdapter(mContext, tourList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClick);
        // Only the fragment whose index matches displayIndex loads at creation; the others wait
        // for setUserVisibleHint.
        if (fargmentIndex == displayIndex) {
            readCacheData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A cache read needs three things at once: the fragment is visible, it has resumed, and no
        // cache read has started yet.
        if (isVisibleToUser && onResume) {
            if (firstCache)
                readCacheData();
        }
    }

    /**
     * 获取网络列表数据
     */
    private void readNetworkListData() {
        // When offline, the header animation stops and the empty view is attached; no wait dialog
        // is shown, so nothing is left to dismiss.
        if (!Util_Network.isNetworkAvailable(mContext)) {
            showToast("没有网络连接");
            prv_image_refresh.onHeaderRefreshComplete();
            listView.setEmptyView(emptyView);
            return;
        }
        // A refresh always requests page 1, so refreshListData restarts paging from the first
        // page.
        HashMap<String, Object> params = HostUrl.getIntence().getNewsListParams(topic.getId(), 1, false);
        Type types = new TypeToken<BaseJsonData<NewsJsonData>>() {
        }.getType();

        // The dialog shown here is dismissed only by the handler's SUCCESS_DATA or FAILUER_DATA
        // cases.
        initWaitDialog("");
        waitingDialog.show();
        HttpClient.getIntence().getDataFromHttpClient(types, params, new DataResponseHandler() {

            @Override
            public void onSuccess(Object response) {
                try {
                    super.onSuccess(response);
                    NewsJsonData data = (NewsJsonData) response;
                    //更新缓存
                    Message msg = new Message();
                    // Data is routed through RUNN_CACHE_DATA so that the database write comes
                    // before the list is redrawn; a null response is switched to FAILUER_DATA.
                    msg.what = RUNN_CACHE_DATA;
                    if (null != data) {
                        msg.obj = data;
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
     * 更新数据库缓存
     *
     * @param data
     */
    private void saveCacheData(final NewsJsonData data) {
        // The database write runs on its own thread; an empty or null list is not saved, but
        // SUCCESS_DATA is still sent. An exception sends FAILUER_DATA so the dialog still closes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    //更新数据库缓存
                    if (data.getList() != null && data.getList().size() > 0) {
                        PoliticsNewsDb.getIntence().savePoliticsNewsEntitys(
                                data.getList(), topic.getId());
                    }
                    //更新界面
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
     * 刷新列表数据
     */
    private void refreshListData(NewsJsonData newsJsonData) {
        // Copies the paging counters from the response and replaces the adapter's whole list,
        // unlike readMoreListData, which appends.
        pageNum = newsJsonData.getPage();
        pageCount = newsJsonData.getPageCount();
        adapter.newsList = newsJsonData.getNewsList();
        adapter.notifyDataSetChanged();
    }

    /**
     * 读取缓存数据
     */
    private void readCacheData() {
        // Cleared before the thread starts, so a second visibility change during the read does not
        // start another read.
        firstCache = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread and replaces tourList with the cached entries for this
                // topic.
                tourList = (ArrayList<NewsEntity>) PoliticsNewsDb
                        .getIntence().getPoliticsNewsList(topic.getId());
                if (tourList.size() < 1) {
                    //读取缓存失败
                    handler.sendEmptyMessage(FAILUER_CACHE);
                } else {
                    //读取缓存成功
                    NewsJsonData mData = new NewsJsonData();
                    mData.setList(tourList);
                    // Cached data has no paging of its own, so the current counters are reused,
                    // for example 1 and 5 on the first load.
                    mData.setPage(pageNum);
                    mData.setPageCount(pageCount);
                    Message msg = new Message();
                    msg.what = SUCCESS_CACHE;
                    msg.obj = mData;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 读取更多列表数据
     *
     * @param page 第几页
     */
    private void readMoreListData(final int page) {
        HashMap<String, Object> params = HostUrl.getIntence().getNewsListParams(topic.getId(), page, false);
        Type types = new TypeToken<BaseJsonData<NewsJsonData>>() {
        }.getType();
        // Reset to an empty list before the request, so onFailure can tell that no new page
        // arrived.
        tourList = new ArrayList<NewsEntity>();

        HttpClient.getIntence().getDataFromHttpClient(types, params, new DataResponseHandler() {

            @Override
            public void onSuccess(Object response) {
                try {
                    super.onSuccess(response);
                    NewsJsonData data = (NewsJsonData) response;
                    // New paging values come from the response, and the page's entries are
                    // appended to the adapter's existing list; any exception is only printed.
                    pageNum = data.getPage();
                    pageCount = data.getPageCount();
                    tourList = data.getList();
                    adapter.newsList.addAll(tourList);
                    adapter.notifyDataSetChanged();
                    prv_image_refresh.onFooterRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Rolls back the increment from the footer listener, so the next pull asks for the
                // same page again; for example, a failed page 3 leaves pageNum at 2.
                pageNum = page - 1;
                // The toast is shown and the footer is completed when offline, or when tourList is
                // still the empty list set before the request.
                if (!Util_Network.isNetworkAvailable(mContext)) {
                    showToast("网络不给力");
                    prv_image_refresh.onFooterRefreshComplete();
                } else {
                    if (tourList.size() < 1) {
                        showToast("网络不给力");
                        prv_image_refresh.onFooterRefreshComplete();
                    }
                }

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            // Opens WebNewsDetailActivity with the clicked entry's web URL, the entry itself and
            // its title as extras.
            NewsEntity entity = (NewsEntity) parent.getItemAtPosition(position);
            Intent it = new Intent(mContext, WebNewsDetailActivity.class);
            it.putExtra("url", entity.getWebUrl());
            it.putExtra("NEWS", entity);
            it.putExtra("title", entity.getTitle());
            startActivity(it);
        }
    };


}

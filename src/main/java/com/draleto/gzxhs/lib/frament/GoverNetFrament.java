/*
 * Shows the sub-topics of one column as a three-column pull-to-refresh grid and opens the screen
 * that fits each tapped item. Lists are read from the local database by readCacheData on a worker
 * thread and posted to the handler, which swaps the adapter's list on the handler's thread and
 * closes the refresh header. The network path runs readNetworkListData, then RUNN_CACHE_DATA, then
 * saveCacheData, then SUCCESS_DATA, then refreshListData, with a waiting dialog open in between.
 * The first cache read happens in onCreateView when fargmentIndex equals displayIndex, or on the
 * first visible hint after a resume.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.adapter.GoverGridAdapter;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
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

public class GoverNetFrament extends BaseFragment {
    /**
     * Its id is the key for both the database query and the request parameters.
     */
    private MainTopicEntity topic;
    /**
     * Activity opened for items whose operation code matches none of the handled codes.
     */
    private Class<?> clazz;
    private GoverGridAdapter adapter;
    private GridView gridView;
    private PullToRefreshGridView prv_image_refresh;
    /**
     * Set in onResume and not cleared in onPause, so after the first resume it stays true.
     */
    private boolean onResume = false;
    /**
     * Cleared by readCacheData, so setUserVisibleHint starts at most one cache read; header
     * refreshes still read again.
     */
    private boolean firstCache = true;
    /**
     * Defaults to 0, so the fragment at index 0 loads at once unless setDisplayIndex changes this
     * first.
     */
    private int displayIndex = 0;
    private int fargmentIndex;// 栏目的具体位置
    /**
     * Message codes that worker threads and HTTP callbacks post to the handler.
     */
    private static final int RUNN_CACHE_DATA = 1000;
    private static final int SUCCESS_DATA = 1001;
    private static final int FAILUER_DATA = 1002;
    private static final int SUCCESS_CACHE = 1003;
    private static final int FAILUER_CACHE = 1004;
    private View emptyView;

    private int pageNum = 1;
    private int pageCount = 2;
    /**
     * The adapter is built on this list. Later methods assign new lists to this field, and that
     * does not change the list the adapter holds.
     */
    ArrayList<MainTopicEntity> newsList = new ArrayList<MainTopicEntity>();

    /**
     * Bound to the looper of the thread that builds the fragment. All worker and callback results
     * come through dispatchMessage, so view and adapter updates happen on that thread.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Network results go through saveCacheData first, which posts them back as
                // SUCCESS_DATA.
                case RUNN_CACHE_DATA:
                    MainColumnsData data = (MainColumnsData) msg.obj;
                    saveCacheData(data);
                    break;

                case SUCCESS_DATA:
                    MainColumnsData list = (MainColumnsData) msg.obj;
                    refreshListData(list);
                    // Closes the dialog that readNetworkListData opened.
                    waitingDialog.dismiss();
                    break;
                case FAILUER_DATA:
                    waitingDialog.dismiss();
                    break;

                case SUCCESS_CACHE:
                    MainColumnsData list2 = (MainColumnsData) msg.obj;
                    refreshListData(list2);
                    break;

                // The database has no rows for this topic, so the header spinner is closed with a
                // fresh timestamp.
                case FAILUER_CACHE:
                    showToast("没有数据");
                    onHeaderRefreshComplete();
                    break;
                default:
                    break;
            }
            // Runs after every message, so the grid shows the empty view whenever the adapter has
            // no items.
            gridView.setEmptyView(emptyView);
        }
    };
    private Class<?> commonActivity;

    /**
     * Leaves commonActivity unset, while the four-argument form also sets the activity that "ac"
     * items open.
     */
    public GoverNetFrament(MainTopicEntity obj, int index, Class<?> clazz) {
        this.fargmentIndex = index;
        this.topic = obj;
        this.clazz = clazz;

    }

    public GoverNetFrament(MainTopicEntity obj, int index, Class<?> clazz,
                           Class<?> commonActivity_TopicId) {
        this.fargmentIndex = index;
        this.topic = obj;
        this.clazz = clazz;
        this.commonActivity = commonActivity_TopicId;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onResume = true;
        // Paired with onPageEnd in onPause to time this page.
        AnalyticsAgent.onPageStart(mContext, "GoverNetFrament");
    }

    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(mContext, "GoverNetFrament");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout holds the empty view, an upload button that is hidden here, the
        // pull-to-refresh container and the grid.
        View rootView = inflater.inflate(R.layout.pull_header_gridview, container, false);

        emptyView = (View) rootView.findViewById(R.id.empty);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the empty view starts a header refresh, which reads the cache again.
                prv_image_refresh.runHeaderRefresh();
            }
        });

        Button button = (Button) rootView.findViewById(R.id.btnUploadVideoShot);
        button.setVisibility(View.GONE);

        prv_image_refresh = (PullToRefreshGridView) rootView
                .findViewById(R.id.main_pull_refresh_view);
        prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshGridView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshGridView view) {
                // A header pull reads the database again after 500 ms, not the network.
                prv_image_refresh.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        readCacheData();
                    }
                }, 500);

            }
        });

        prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshGridView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshGridView view) {
                // A footer pull only closes the footer after 500 ms, and no further page is loaded
                // here.
                prv_image_refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prv_image_refresh.onFooterRefreshComplete();
                    }
                }, 500);

            }
        });
        gridView = (GridView) rootView.findViewById(R.id.arrayListView);
        gridView.setNumColumns(3);

        adapter = new GoverGridAdapter(mContext, newsList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(onItemClick);
        // For example, with displayIndex 0 the fragment at index 0 reads the cache here, while
        // index 2 waits for setUserVisibleHint.
        if (fargmentIndex == displayIndex) {
            readCacheData();
        }
        return rootView;
    }

    /**
     * Only affects the first load if called before onCreateView.
     */
    public void setDisplayIndex(int index) {
        this.displayIndex = index;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads only when visible, resumed at least once and not yet read, so an early visible
        // hint before onResume does nothing.
        if (isVisibleToUser && onResume && firstCache) {
            readCacheData();
        }

    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The operation code on the item picks the destination below.
            MainTopicEntity item = (MainTopicEntity) parent.getAdapter().getItem(position);
            // "ac" opens commonActivity with the item and its index, "wv" opens an in-app web
            // page, "cb" opens the system browser, "imc" opens the image screen, and anything else
            // opens clazz.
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
            } else if(item.getOperation().equals("cb")){
                // 直接跳转浏览器
                Uri uri = Uri.parse(item.getWebUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } else if(item.getOperation().equals("imc")){
                Intent it = new Intent(mContext, ImgActivity.class);
                it.putExtra("topic", item);
                mContext.startActivity(it);
            }else {
                Intent it = new Intent(mContext, clazz);
                it.putExtra("url", item.getWebUrl());
                it.putExtra("title", item.getTitle());
                it.putExtra("hidden", true);
                // Unlike the other branches, this one starts through the fragment, not through
                // mContext.
                startActivity(it);
            }
        }
    };

    /**
     * Closes the header and labels it with the current time in yyyy-MM-dd HH:mm:ss form.
     */
    private void onHeaderRefreshComplete() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println(dateFormat.format(date));
        prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + dateFormat.format(date));
    }

    /**
     * 在这里网络请求栏目数据
     */
    private void readNetworkListData() {
        // Without any network, no request is sent; the header is closed and the empty view is
        // shown.
        if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)) {
            showToast("没有网络连接");

            prv_image_refresh.onHeaderRefreshComplete();
            gridView.setEmptyView(emptyView);

        } else {

            // Always asks for page 1 with the flag set to false.
            final HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), 1, false);

            Type type = new TypeToken<BaseJsonData<MainColumnsData>>() {
            }.getType();
            // Opened here and closed only by the SUCCESS_DATA or FAILUER_DATA messages.
            initWaitDialog("");
            waitingDialog.show();
            HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        super.onSuccess(obj);

                        MainColumnsData newsData = ((MainColumnsData) obj);
                        Message msg = new Message();
                        msg.what = RUNN_CACHE_DATA;
                        // A null result turns the message into FAILUER_DATA with no payload, and
                        // the dialog is still closed.
                        if (newsData != null)
                            msg.obj = newsData;
                        else
                            msg.what = FAILUER_DATA;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed cast or handler error still closes the dialog through
                        // FAILUER_DATA.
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
     * Posts the data back as SUCCESS_DATA from a new thread; the body shown writes nothing to
     * storage.
     */
    private void saveCacheData(final MainColumnsData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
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
     * Replaces the adapter's list rather than adding to it, then closes the header.
     */
    private void refreshListData(MainColumnsData data) {
        adapter.newsList = data.getList();
        adapter.notifyDataSetChanged();
        onHeaderRefreshComplete();
    }

    private void readCacheData() {
        // Cleared before the thread starts, so a second visible hint during the read does not
        // start another one.
        firstCache = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs on the worker thread and assigns the field from there, keyed by the topic
                // id.
                newsList = (ArrayList<MainTopicEntity>) MainTopicDb.getIntence().getMainMenuByParentId(
                        topic.getId());
                // An empty result becomes FAILUER_CACHE; otherwise the rows are wrapped in
                // MainColumnsData for refreshListData.
                if (newsList.size() < 1) {
                    handler.sendEmptyMessage(FAILUER_CACHE);
                } else {
                    MainColumnsData data = new MainColumnsData();
                    data.setList(newsList);
                    Message msg = new Message();
                    msg.what = SUCCESS_CACHE;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Requests the page held in pageNum and adds the results to the end of the adapter's current
     * list.
     */
    private void readMoreListData(int pageNumber) {
        final HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), pageNum, false);
        Type type = new TypeToken<BaseJsonData<MainColumnsData>>() {
        }.getType();
        // Reset to an empty list before the request, so the size check in onFailure finds 0 unless
        // onSuccess has assigned a list.
        newsList = new ArrayList<MainTopicEntity>();
        HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    super.onSuccess(obj);

                    MainColumnsData newsData = ((MainColumnsData) obj);
                    newsList = newsData.getList();

                    // Adds to the end of the adapter's list, so rows already shown stay in place.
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
                // Offline, or online with nothing loaded, shows a toast and closes the footer; in
                // other cases the footer is left as it is.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}

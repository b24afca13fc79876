/*
 * Shows one topic's news as a pull-to-refresh list with a swipeable header of top stories, filled
 * first from the local database cache and then from the network. On creation the visible fragment
 * reads the cache on a background thread and posts the result to the handler. The handler shows
 * the cached rows and then starts a header refresh, which fetches page one, writes it to the cache
 * on another thread and only then shows it. Pulling up appends further pages until pageNum reaches
 * pageCount. Every handler message closes both refresh spinners and the waiting dialog.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.tour.ImageBrowsActivity;
import com.draleto.gzxhs.lib.activity.tv.VoicePlayActivity;
import com.draleto.gzxhs.lib.adapter.MixedNewsAdapter;
import com.draleto.gzxhs.lib.adapter.NewsBaseAdapter;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.db.PhotographerDb;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.entity.PLAPhotoListEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Display;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.HeadImageViewPager;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * Cached rows come from PoliticsNewsDb and their photos are saved to PhotographerDb, keyed by the
 * topic id and by each news id.
 */
public class MixedNewsFragment extends BaseFragment {


    /**
     * A listener injected through setOnItemClick before the view is created replaces the default
     * one built in onCreateView.
     */
    private AdapterView.OnItemClickListener onItemClick;
    /**
     * Set in onResume and not reset in onPause, so later visibility changes can trigger a cache
     * read once the fragment has resumed at least once.
     */
    private boolean onResume = false;
    /**
     * Becomes true as soon as a network read is attempted, with or without a connection, so
     * setUserVisibleHint stops reloading the cache after that.
     */
    private boolean isReadNetworkData = false;
    private int fragmentIndex;
    /**
     * Only the fragment whose fragmentIndex equals displayIndex reads its cache in onCreateView;
     * the others wait for setUserVisibleHint.
     */
    private int displayIndex = 0;

    /**
     * Last page shown, overwritten from server or cache responses; pulling up requests pageNum +
     * 1.
     */
    private int pageNum = 1;
    /**
     * Defaults to 5 until a response supplies the real count, so up to four extra pages can be
     * requested before any server data arrives.
     */
    private int pageCount = 5;
    /**
     * Replaced wholesale by readCacheData and readMoreListData, so the default adapter keeps the
     * list it was built with, not later ones.
     */
    ArrayList<NewsEntity> newsList = new ArrayList<>();
    ArrayList<NewsEntity> topNewsList = new ArrayList<>();
    private MainTopicEntity topic;
    private NewsBaseAdapter adapter;
    private Class<?> clazz;
    private PullToRefreshView prv_image_refresh;
    private ListView listview;
    private View.OnClickListener topOnClick;
    private ImageView emptyView;

    /**
     * Lets the caller supply its own list adapter; the other constructors leave adapter null so
     * onCreateView builds a MixedNewsAdapter.
     */
    public MixedNewsFragment(MainTopicEntity topic, int fragmentIndex, NewsBaseAdapter adapter, Class<?> clazz) {
        this.topic = topic;
        this.fragmentIndex = fragmentIndex;
        this.adapter = adapter;
        this.clazz = clazz;
    }

    /**
     * Header height as a fraction of its width, read in initHead, so setScale must be called
     * before the view is created.
     */
    private double scale = 0.56;

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Passed only to the default MixedNewsAdapter and has no effect when an adapter is supplied.
     */
    private String type;

    public MixedNewsFragment(MainTopicEntity topic, int fragmentIndex, Class<?> clazz) {
        this.topic = topic;
        this.fragmentIndex = fragmentIndex;
        this.clazz = clazz;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * Forwarded both in the list request parameters and as an extra to the detail activity.
     */
    private boolean isPublic = false;

    public MixedNewsFragment(MainTopicEntity topic, int fragmentIndex, boolean isPublic, Class<?> clazz) {
        this.topic = topic;
        this.fragmentIndex = fragmentIndex;
        this.isPublic = isPublic;
        this.clazz = clazz;
    }

    public MixedNewsFragment(MainTopicEntity topic, int fragmentIndex, boolean isPublic, Class<?> clazz, String type) {
        this.topic = topic;
        this.fragmentIndex = fragmentIndex;
        this.isPublic = isPublic;
        this.clazz = clazz;
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume = true;
        AnalyticsAgent.onPageStart(mContext, "NewsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(mContext, "NewsFragment");
    }

    /**
     * The header view is added to the list before the adapter is set, and the cache read comes
     * last so every view it touches already exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_pull_header_listview, container, false);


        emptyView = (ImageView) view.findViewById(R.id.empty);
        // Tapping the empty placeholder starts the same header refresh as a pull-down.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prv_image_refresh.runHeaderRefresh();
            }
        });

        mInflater = inflater;
        headView = LayoutInflater.from(mContext).inflate(R.layout.lv_iamge_head, null);
        // Hidden until addHead runs after the first successful list refresh.
        headView.setVisibility(View.GONE);


        listview = (ListView) view.findViewById(R.id.listViewVertical);

        prv_image_refresh = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);

        prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The network read starts after a one-second delay; the refresh label is set right
                // after the request is sent, not when the response arrives.
                prv_image_refresh.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        readNetworkListData();
                        Date d = new Date();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        System.out.println(format.format(d));
                        prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + format.format(d));
                    }
                }, 1000);
            }
        });

        // 上拉加载下一页
        prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Example: pageNum 1, pageCount 5 requests page 2; at pageNum 5 the toast appears
                // and the footer spinner is closed with no request.
                if (pageNum < pageCount) {
                    readMoreListData(++pageNum);
                } else {
                    showToast("已经没有更多数据了");
                    prv_image_refresh.onFooterRefreshComplete();
                }

            }
        });
        // Must precede listview.setAdapter below, since older ListView versions reject
        // addHeaderView after an adapter is set.
        initHead();

        if (adapter == null) {
            adapter = new MixedNewsAdapter(mContext, newsList, topic, type);
        }

        listview.setAdapter(adapter);

        if (onItemClick == null) {
            onItemClick = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Goes through parent.getAdapter() because the header view shifts positions,
                    // and the wrapped adapter maps them back to list rows.
                    NewsEntity newsEntity = (NewsEntity) parent.getAdapter().getItem(position);


                    // Audio and image content types open dedicated screens; every other type opens
                    // the activity class given to the constructor.
                    if (newsEntity.getContentType().equals("audioNews")) {
                        Intent intent = new Intent(mContext, VoicePlayActivity.class);
                        intent.putExtra("NEWS", newsEntity);
                        startActivity(intent);
                    } else if (newsEntity.getContentType().equals("ImageNews")) {
                        PLAPhotoListEntity photoList = new PLAPhotoListEntity();
                        Gson gson = new Gson();
                        Type type = new TypeToken<PLAPhotoListEntity>() {
                        }.getType();
                        // Serialises the news entity to JSON and parses it as a photo list, so
                        // fields carry over wherever the two classes share names.
                        photoList = gson.fromJson(gson.toJson(newsEntity), type);

                        Intent gotoPhotoIntent = new Intent(mContext, ImageBrowsActivity.class);
                        gotoPhotoIntent.putExtra("photoList", photoList);
                        gotoPhotoIntent.putExtra("index", 0);
                        gotoPhotoIntent.putExtra("type", 0);
                        startActivity(gotoPhotoIntent);

                    } else {
                        Intent intent = new Intent(mContext, clazz);
                        intent.putExtra("NEWS", newsEntity);
                        intent.putExtra("isPublic", isPublic);
                        // Mutates the shared topic object, so it keeps the title of the last
                        // clicked item after the activity starts.
                        topic.setTitle(newsEntity.getTitle());
                        intent.putExtra("topic", topic);
                        intent.putExtra("url", newsEntity.getWebUrl());
                        intent.putExtra("title", newsEntity.getTitle());
                        startActivity(intent);
                    }

                }
            };
        }

        listview.setOnItemClickListener(onItemClick);

        // Also covers the first page shown, since displayIndex defaults to 0.
        if (fragmentIndex == displayIndex) {
            readCacheData();
        }

        return view;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setTopOnClick(View.OnClickListener topOnClick) {
        this.topOnClick = topOnClick;
    }

    /**
     * Always fetches page 1, replacing the list rather than appending to it.
     */
    private void readNetworkListData() {
        if (!Util_Network.isNetworkAvailable(mContext)) {
            showToast("没有网络连接");
            // Set even without a connection so a later visibility change does not start another
            // cache read.
            isReadNetworkData = true;
            prv_image_refresh.onHeaderRefreshComplete();
            prv_image_refresh.onFooterRefreshComplete();
            // With no rows the list then shows the tappable empty placeholder instead of a blank
            // area.
            listview.setEmptyView(emptyView);
        } else {
            HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), 1, isPublic);
            Type dataType = new TypeToken<BaseJsonData<NewsJsonData>>() {
            }.getType();
            isReadNetworkData = true;
            // The dialog stays up until the handler receives any message, success or failure.
            initWaitDialog("正在加载最新数据...");
            waitingDialog.show();
            HttpClient.getIntence().getDataFromHttpClient(dataType, map, new DataResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        super.onSuccess(obj);
                        NewsJsonData newsData = (NewsJsonData) obj;
                        Message msg = new Message();
                        // Network data is not shown directly: RUNN_CACHE_DATA makes the handler
                        // save it first, and saveCacheData then posts SUCCESS_DATA to display it.
                        msg.what = RUNN_CACHE_DATA;
                        if (newsData != null) {
                            msg.obj = newsData;

                        } else {
                            msg.what = FAILUER_DATA;
                        }
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        // Any cast or handling error is reported as FAILUER_DATA so spinners and
                        // the dialog still close.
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
     * Message codes for the handler: network data to save, saved data to show, network failure,
     * cached data to show, and an empty cache.
     */
    private static final int RUNN_CACHE_DATA = 1000;
    private static final int SUCCESS_DATA = 1001;
    private static final int FAILUER_DATA = 1002;
    private static final int SUCCESS_CACHE = 1003;
    private static final int FAILUER_CACHE = 1004;
    // 网络数据先写入缓存，缓存数据显示后再刷新网络数据
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first and does nothing here; the spinner and dialog
            // cleanup below runs for every message code.
            super.dispatchMessage(msg);
            prv_image_refresh.onHeaderRefreshComplete();
            prv_image_refresh.onFooterRefreshComplete();
            if (waitingDialog != null)
                waitingDialog.dismiss();
            switch (msg.what) {
                case RUNN_CACHE_DATA:
                    saveCacheData((NewsJsonData) msg.obj);
                    break;
                case SUCCESS_DATA:
                    refreshListData((NewsJsonData) msg.obj);
                    break;
                // Nothing beyond the shared cleanup; the list keeps whatever it showed before.
                case FAILUER_DATA:

                    break;
                // Shows cached rows at once, then starts a header refresh so fresh data follows.
                case SUCCESS_CACHE:
                    refreshListData((NewsJsonData) msg.obj);
                    prv_image_refresh.runHeaderRefresh();
                    break;
                // An empty cache goes straight to a network refresh.
                case FAILUER_CACHE:
                    prv_image_refresh.runHeaderRefresh();
                    break;
            }
        }
    };

    /**
     * Runs the database writes on a new thread and reports back through the handler, since the
     * views may only be touched on the thread that owns the handler.
     */
    private void saveCacheData(final NewsJsonData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    // A response without a list is treated as a failure and nothing is written.
                    if (data.getList() != null) {
                        PoliticsNewsDb db = PoliticsNewsDb.getIntence();
                        db.savePoliticsNewsEntitys(data.getList(), topic.getId());
                        // Each entity's files are stored separately under its own news id.
                        for (int i = 0; i < data.getList().size(); i++) {
                            NewsEntity newsEntity = data.getList().get(i);
                            PhotographerDb.getIntence().saveNewsPhotos(newsEntity.getFiles(), newsEntity.getId());
                        }
                        // Posts the same data that was just written, so the displayed list matches
                        // the cache.
                        msg.what = SUCCESS_DATA;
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
        }).start();

    }

    /**
     * Adopts the page numbers from the data, rebuilds the header from its top list, and swaps the
     * adapter's list before notifying it.
     */
    private void refreshListData(NewsJsonData data) {
        if (data.getList().size() < 1) {
            listview.setEmptyView(emptyView);
        }
        pageNum = data.getPage();
        pageCount = data.getPageCount();
        // addHead reads topNewsList, so it must be assigned first.
        topNewsList = data.getTopList();
        addHead();
        adapter.newsList = data.getNewsList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Overrides the base behaviour without calling super, and only reads the cache when resumed,
     * visible and not yet refreshed from the network.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (onResume && isVisibleToUser && !isReadNetworkData) {
            readCacheData();
        }
    }

    /**
     * Reads the topic's cached rows on a new thread; one or more rows posts SUCCESS_CACHE, none
     * posts FAILUER_CACHE, and both lead to a network refresh.
     */
    private void readCacheData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                newsList = (ArrayList<NewsEntity>) PoliticsNewsDb.getIntence().getPoliticsNewsList(topic.getId());
                if (newsList.size() >= 1) {
                    NewsJsonData data = new NewsJsonData();
                    data.setList(newsList);
                    // The cache stores no page numbers, so the current fields are reused, e.g. 1
                    // of 5 before any network response.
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

    /**
     * The request uses the pageNum field, which the footer listener increments before passing it,
     * so it carries the same value as pageNumber.
     */
    private void readMoreListData(int pageNumber) {
        HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), pageNum, isPublic);
        Type dataType = new TypeToken<BaseJsonData<NewsJsonData>>() {
        }.getType();
        // Cleared before the request so the failure branch can tell whether any rows came back.
        newsList = new ArrayList<NewsEntity>();
        HttpClient.getIntence().getDataFromHttpClient(dataType, map, new DataResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    super.onSuccess(obj);
                    NewsJsonData newsData = (NewsJsonData) obj;
                    // The server's page values replace the local ones, so a smaller pageCount
                    // stops further loads early.
                    pageNum = newsData.getPage();
                    pageCount = newsData.getPageCount();
                    newsList = newsData.getList();
                    // Appends to the adapter's current list rather than replacing it, keeping
                    // earlier pages on screen.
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
                // Undoes the footer listener's increment so the next pull retries the same page.
                pageNum--;
                // The footer spinner is closed only in these two branches.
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

    private View headView;
    private LayoutInflater mInflater;
    private HeadImageViewPager headViewPage;
    private TextView txtCurrent;
    private TextView txtTotal;

    /**
     * Binds the header widgets once per view creation; addHead later fills them on each refresh.
     */
    private void initHead() {
        listview.addHeaderView(headView);
        headViewPage = (HeadImageViewPager) headView.findViewById(R.id.vp_image_head);
        txtCurrent = (TextView) headView.findViewById(R.id.txtCurrent);
        txtCurrent.setText("01");
        txtTotal = (TextView) headView.findViewById(R.id.txtTotal);

        int width = Util_Display.calcuateImgSize(mContext, 0);

        // Example: a width of 720 with the default scale 0.56 gives a height of 403, since the
        // cast truncates 403.2.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, (int) (width * scale));
        headView.findViewById(R.id.gal).setLayoutParams(param);
    }

    /**
     * Builds one page-indicator dot, selected or not.
     */
    private View getIndicateView(boolean flag) {
        View v = mInflater.inflate(R.layout.page_indicator, null);
        setIndicateBackGround(v, flag);
        return v;
    }

    private void setIndicateBackGround(View view, boolean isSelect) {
        ImageView v = (ImageView) view;
        if (isSelect) {
            v.setImageResource(R.drawable.home_page_current);
        } else {
            v.setImageResource(R.drawable.home_page_others);
        }
    }

    /**
     * Rebuilds every header page from topNewsList; with no top news the pager, title and gallery
     * are hidden but the header itself stays visible.
     */
    private void addHead() {
        ArrayList<ImageView> headList = new ArrayList<ImageView>();
        ImageView iv;
        headView.setVisibility(View.VISIBLE);
        if (topNewsList.size() <= 0) {
            headViewPage.setVisibility(View.GONE);
            TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
            tv.setVisibility(View.GONE);
            headView.findViewById(R.id.gal).setVisibility(View.GONE);
        } else {
            // Two-digit total, e.g. 3 top stories shows "03".
            String strTemp = String.format("%02d", topNewsList.size());
            txtTotal.setText(strTemp);
            headViewPage.setVisibility(View.VISIBLE);
            TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
            tv.setVisibility(View.VISIBLE);
            headView.findViewById(R.id.gal).setVisibility(View.VISIBLE);
        }
        // Clears old pages before a new adapter is set, so repeated refreshes do not stack views.
        headViewPage.removeAllViews();
        for (int i = 0; i < topNewsList.size(); i++) {
            NewsEntity item = topNewsList.get(i);

            if (i == 0) {
                // The caption starts with the first story's title; onPageSelected updates it
                // afterwards.
                TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
                tv.setText(item.getTitle());
            }

            iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag carries the news item to both the click handler and the pager adapter's
            // image loading.
            iv.setTag(item);
            // A listener from setTopOnClick handles every header image; otherwise each image opens
            // the constructor's activity for its own story.
            if (topOnClick == null) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsEntity topNews = (NewsEntity) v.getTag();
                        Intent intent = new Intent(mContext, clazz);
                        intent.putExtra("NEWS", topNews);
                        intent.putExtra("url", topNews.getWebUrl());
                        topic.setTitle(topNews.getTitle());
                        intent.putExtra("topic", topic);
                        intent.putExtra("titleName", topNews.getTitle());
                        startActivity(intent);
                    }
                });
            }else{
                iv.setOnClickListener(topOnClick);
            }

            headList.add(iv);
        }

        // A new adapter is built on each refresh, so page views are never reused across refreshes.
        HeadViewpagerAdapter pagerAdapter = new HeadViewpagerAdapter(headList);
        headViewPage.setAdapter(pagerAdapter);
        headViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
                // Position is zero-based, so page 0 shows "01" and page 2 shows "03".
                tv.setText(topNewsList.get(position).getTitle());

                String strTemp = String.format("%02d", position + 1);
                txtCurrent.setText(strTemp);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Pages are the prebuilt ImageViews themselves, so identity comparison is enough to match a
     * page to its key object.
     */
    private class HeadViewpagerAdapter extends PagerAdapter {

        private ArrayList<ImageView> iamgeViews;

        public HeadViewpagerAdapter(ArrayList<ImageView> items) {
            iamgeViews = items;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return iamgeViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(iamgeViews.get(position));
            // The image is loaded each time a page is instantiated, using the original image URL
            // from the tagged news item.
            ImageView iv = iamgeViews.get(position);
            NewsEntity news = (NewsEntity) iv.getTag();
            ImageLoader.getIntence(mContext).loadImgaeView(news.getOrgImageUrl(), iv, true);
            return iv;
        }

        /**
         * Removes the same prebuilt view that instantiateItem added at that position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(iamgeViews.get(position));
        }
    }
}

/*
 * Shows one topic's news entries in a pull-to-refresh grid. Cached entries are shown first, then
 * pages are fetched from the network. readCacheData loads the topic's stored list on a background
 * thread and posts it to the handler, which fills the adapter and starts a header refresh; that
 * refresh reaches readNetworkData after a short delay. Network pages are filtered, then replace or
 * extend adapter.tvList, and videoInfos is rebuilt from that list. Each result is sent to the
 * handler, which ends the refresh indicators, writes the cache and sets empty states. pageNum,
 * pageCount, firstShow, adapter.tvList and videoInfos are shared by these steps.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.tv.VoicePlayActivity;
import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.adapter.NewsTVAdapter;
import com.draleto.gzxhs.lib.adapter.TVAdapter;
import com.draleto.gzxhs.lib.adapter.TVBaseAdapter;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.AttachmentEntity;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.view.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class TVFrament extends BaseFragment{

    private PullToRefreshGridView prv_image_refresh;
    private ArrayList<NewsEntity> tvlist = new ArrayList<NewsEntity>();
    private MainTopicEntity topic;
    private TVBaseAdapter adapter;
    private GridView gridView;
    private View emptyView;
    /**
     * Index of the fragment that reads its cache as soon as its view is created; the default 0
     * means only the first fragment loads eagerly unless setDisplayIndex is called.
     */
    private int displayIndex =0;
    private int columns=2;
    /**
     * True until the first network attempt; while true, the wait dialog is shown and
     * setUserVisibleHint may still trigger a cache read.
     */
    private boolean firstShow = true;
    /**
     * Set on the first onResume and never cleared, so setUserVisibleHint loads only after the
     * fragment has resumed at least once.
     */
    private boolean onResume = false;
    /**
     * Starts at 5 only as a ceiling for the first requests; each successful response overwrites
     * both pageNum and pageCount with the server's values.
     */
    private int pageNum =1;
    private int pageCount=5;
    /**
     * Message codes for the handler; nodata also carries the page number in arg1.
     */
    private final int successNetwork =1001;
    private final int nodata=1003;
    private final int failureNetwork=1002;
    private final int SUCCESS_CACHE =1005;
    /**
     * Read in onCreateView, so this and setIsPublic must be set before the view is created.
     */
    private boolean isShowUpload =false;
    private boolean isPublic =false;
    private Button btnUploadVideoShot;
    /**
     * Activity class opened by the upload button; it is used only when isShowUpload is true and
     * must be set by then.
     */
    private Class<?> clazz;

    /**
     * A listener set here before onCreateView replaces the default item handling that opens the
     * audio or video player.
     */
    public void setOnclick(AdapterView.OnItemClickListener onclick) {
        this.onclick = onclick;
    }

    private AdapterView.OnItemClickListener onclick;

    public void setIsShowUpload(boolean isShowUpload) {
        this.isShowUpload = isShowUpload;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setRecordClazz(Class<?> clazz){
        this.clazz=clazz;
    }

    /**
     * Without an adapter argument onCreateView creates a TVAdapter; without a column count the
     * grid uses 2 columns.
     */
    public TVFrament(MainTopicEntity topice,int index) {
        this.topic=topice;
        this.index=index;
    }

    public TVFrament(MainTopicEntity topice,int index,int numcolumns) {
        this.topic=topice;
        this.index=index;
        this.columns=numcolumns;
    }

    public TVFrament(MainTopicEntity topice,int index,TVBaseAdapter adapter) {
        this.topic=topice;
        this.index=index;
        this.adapter = adapter;
    }

    public TVFrament(MainTopicEntity topice,int index,TVBaseAdapter adapter,int numcolumns) {
        this.topic=topice;
        this.index=index;
        this.adapter = adapter;
        this.columns=numcolumns;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume = true;
        AnalyticsAgent.onPageStart(mContext, "TVFrament");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd(mContext, "TVFrament");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain btnUploadVideoShot, main_pull_refresh_view, arrayListView and
        // empty, because each is looked up and used without a null check.
        final View view = inflater.inflate(R.layout.pull_header_gridview, container, false);

        btnUploadVideoShot = (Button) view.findViewById(R.id.btnUploadVideoShot);
        if(!isShowUpload){

            btnUploadVideoShot.setVisibility(View.GONE);

        }else{
            btnUploadVideoShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes both the whole topic and its id to the upload activity.
                    Intent intent = new Intent(mContext, clazz);
                    intent.putExtra("topic", topic);
                    intent.putExtra("topicId", topic.getId());
                    startActivity(intent);
                }
            });
        }

        prv_image_refresh = (PullToRefreshGridView) view.findViewById(R.id.main_pull_refresh_view);

        prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshGridView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshGridView view) {

                prv_image_refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A header pull always restarts from page 1, so the response replaces the
                        // adapter list instead of appending to it.
                        pageNum=1;
                        readNetworkData();
                    }
                }, 500);


            }
        });

        prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshGridView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshGridView view) {
                // The page is advanced before the request; readNetworkData and onFailure step it
                // back when no request is made or the request fails.
                pageNum++;
                readNetworkData();
            }
        });


        try {
            gridView = (GridView) view.findViewById(R.id.arrayListView);

            emptyView = (View) view.findViewById(R.id.empty);
            emptyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the empty view retries by running the same header refresh as a pull.
                    prv_image_refresh.runHeaderRefresh();

                }
            });
            gridView.setNumColumns(columns);
            if (adapter==null) {
                adapter = new TVAdapter(mContext, tvlist);
            } else {
                if (adapter.getClass().getCanonicalName().equals("NewsTVAdapter")) {
                    adapter = new NewsTVAdapter(mContext, tvlist);
                }
            }

            gridView.setAdapter(adapter);
            if(onclick!=null){
                gridView.setOnItemClickListener(onclick);
            }else{
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap is rejected with a toast when videoInfos is empty or the position
                        // is past its size plus one; with 3 entries, positions 0 to 3 pass.
                        if (
                                position >= (videoInfos.size()+1))
                        {
                            showToast("【网络不给力，请重新登陆】");
                        }else if (videoInfos.size()<1)
                        {
                            showToast("【网络不给力，请重新登陆】");
                        }else{
                            // The entry comes from the adapter; positions in videoInfos line up
                            // with it because network pages keep only entries that have files.
                            NewsEntity newsEntity = (NewsEntity) ((Adapter) parent.getAdapter()).getItem(position);

                            // Audio entries open the voice player with just that entry. Every
                            // other entry opens the video player with the whole videoInfos list
                            // and the tapped position as its start index.
                            if(newsEntity.getContentType().equals("audioNews"))
                            {
                                Intent intent = new Intent(mContext, VoicePlayActivity.class);
                                intent.putExtra("NEWS", newsEntity);
                                startActivity(intent);
                            } else
                            {

                                Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);


                                intent.putExtra("videos", videoInfos);
                                intent.putExtra("topic", topic);
                                intent.putExtra("index", position);
                                startActivity(intent);
                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Other fragments wait for setUserVisibleHint to load once they become visible.
        if (index == displayIndex) {
            readCacheData();
        }
        return view;
    }

    /**
     * 说明：加载默认第几个才读取缓存数据
     * @param index
     */
    public void setDisplayIndex(int index) {
        this.displayIndex  =index;
    }

    private void readCacheData()
    {
        initWaitDialog("");
        waitingDialog.show();
        new Thread(new Runnable() {

            public void run() {
                // Runs off the UI thread. refreshVideoInfo here still reads the adapter's current
                // list, not the cached one; the handler rebuilds videoInfos after swapping the
                // list in.
                ArrayList<NewsEntity> list = (ArrayList<NewsEntity>) PoliticsNewsDb.getIntence().getPoliticsNewsList(topic.getId());
                Message msg = new Message();
                refreshVideoInfo();
                msg.what = SUCCESS_CACHE;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }




    private void saveCache(final ArrayList<NewsEntity> entities)
    {
        // Fire-and-forget write on its own thread; nothing waits for it or reports its result.
        new Thread(new Runnable() {

            public void run() {
                PoliticsNewsDb.getIntence().savePoliticsNewsEntitys(entities, topic.getId());
            }
        }).start();
    }

    ArrayList<VideoInfoData> videoInfos = new ArrayList<VideoInfoData>();

    private void refreshVideoInfo()
    {
        // Rebuilt from scratch each time, so it always mirrors adapter.tvList at the moment of the
        // call.
        videoInfos.clear();
        for (int i = 0; i < adapter.tvList.size(); i++) {
            VideoInfoData item = new VideoInfoData();
            NewsEntity entity = (NewsEntity) adapter.tvList.get(i);
            item.setTitle(entity.getTitle());
            // The title is set before this check, but entries with no attachments are skipped, so
            // videoInfos can be shorter than the adapter list; the URL comes from the first
            // attachment only.
            if (entity.getFiles()==null || entity.getFiles().size()<1) continue;
            item.setUrl(((AttachmentEntity) entity.getFiles().get(0)).getFileURL());
            videoInfos.add(item);
        }
    }

    private int index;

    private void readNetworkData() {
        // With no connection, the page step from a footer pull is undone so the next pull asks for
        // the same page again.
        if (TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)){
            showToast("没有网络连接");
            if (pageNum > 1) {
                pageNum--;
            }
            // Clearing firstShow means a later successful load shows no wait dialog, and
            // setUserVisibleHint no longer reloads the cache.
            firstShow = false;
            prv_image_refresh.onFooterRefreshComplete();
            prv_image_refresh.onHeaderRefreshComplete();
            gridView.setEmptyView(emptyView);
        }
        else if (pageNum>pageCount&&pageNum!=1)
        {
            showToast("没有数据啦");
            prv_image_refresh.onFooterRefreshComplete();
            prv_image_refresh.onHeaderRefreshComplete();
        }
        else{
            Date date	=	new Date();
            SimpleDateFormat pFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            System.out.println(pFormat.format(date));
            // The header's last-refresh label is stamped when the request is sent, before any
            // response arrives.
            prv_image_refresh.onHeaderRefreshComplete("上次刷新:"+pFormat.format(date));
            if(firstShow){
                initWaitDialog("正在加载最新信息...");
                waitingDialog.show();
            }
            firstShow = false;

            Type type = new TypeToken<BaseJsonData<NewsJsonData>>(){}.getType();
            HashMap<String, Object> paramsMap = HostUrl.getIntence().getTVParams(topic.getId(),pageNum,isPublic);
            // The response is parsed with the TypeToken as BaseJsonData of NewsJsonData, and the
            // callback receives the NewsJsonData object.
            HttpClient.getIntence().getDataFromHttpClient(type,paramsMap, new DataResponseHandler(){

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object obj) {
                    super.onSuccess(obj);
                    NewsJsonData data = (NewsJsonData) obj;
                    // The server's page number and page count replace the local values.
                    pageNum = data.getPage();
                    pageCount = data.getPageCount();
                    // A new list per response, so msg.obj holds only this page's filtered entries,
                    // even after they are appended to the adapter.
                    tvlist = new ArrayList<NewsEntity>();
                    //过滤
                    for(NewsEntity entity:data.getList()){
                        if(entity.getFiles()!=null && entity.getFiles().size()>0)
                        {
                            tvlist.add(entity);
                        }
                    }
                    Message msg = new Message();
                    if(tvlist.size()>0){
                        // Page 1 replaces the adapter's list outright; any later page is appended
                        // to it.
                        if (pageNum==1) {
                            adapter.tvList = tvlist;
                        }
                        else
                        {
                            adapter.tvList.addAll(tvlist);
                        }

                        refreshVideoInfo();
                        adapter.notifyDataSetChanged();

                        msg.what = successNetwork;
                        msg.obj= tvlist;
                    }
                    else{
                        // An empty page is reported with its number so the handler can treat an
                        // empty first page differently from running out of later pages.
                        msg.what = nodata;
                        msg.arg1 = pageNum;
                    }
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // Undoes the footer's page step so a retry asks for the same page; page 1 is
                    // never lowered.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Message msg = new Message();
                    msg.what =failureNetwork;
                    handler.sendMessage(msg);
                }
            });



        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser&&firstShow&&onResume) {
            readCacheData();
        }
    }


    /**
     * dispatchMessage is overridden, so this code runs for every message sent here. The dialog and
     * both refresh indicators are closed before the switch for every code.
     */
    private Handler handler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (waitingDialog!=null) {
                waitingDialog.dismiss();
            }
            prv_image_refresh.onFooterRefreshComplete();
            prv_image_refresh.onHeaderRefreshComplete();
            switch (msg.what) {
                case successNetwork:
                    gridView.setEmptyView(emptyView);
                    // Only this response's page of entries is handed to the cache, not the whole
                    // accumulated list.
                    saveCache((ArrayList<NewsEntity>) msg.obj);
                    break;
                case SUCCESS_CACHE:
                    ArrayList<NewsEntity> tvs = (ArrayList<NewsEntity>) msg.obj;
                    if(tvs.size()>0){
                        adapter.tvList = tvs;
                        adapter.notifyDataSetChanged();
                        refreshVideoInfo();
                    }
                    // Always runs, even when the cache was empty, so every cache load is followed
                    // by a network reload of page 1.
                    prv_image_refresh.runHeaderRefresh();
                    break;
                case failureNetwork:
                    gridView.setEmptyView(emptyView);
                    showToast("网络不给力！");
                    break;
                case nodata:
                    gridView.setEmptyView(emptyView);
                    // An empty page after the first leaves both the grid and the cache as they
                    // are.
                    if (msg.arg1 > 1) {
                        break;
                    }
                    // An empty first page overwrites this topic's cache with an empty list and clears
                    // the grid. The toast is shown only if the grid was already empty.
                    saveCache(new ArrayList<NewsEntity>());
                    if (adapter.tvList.size()>0) {
                    }
                    else{
                        showToast("暂时还没有信息哟");
                    }
                    adapter.tvList = new ArrayList<NewsEntity>();
                    adapter.notifyDataSetChanged();
                    refreshVideoInfo();
                    break;
                default:
                    break;
            }
        }
    };

}

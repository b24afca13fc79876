/*
 * Builds the pager pages for one menu topic. It picks the topic's child menu entries, or the topic
 * itself. Each entry's other-name code picks a fragment, which is set up with its page position
 * and the launch index. That fragment and the entry's title are then appended to the inherited
 * fragments and titles lists. The codes form a single if/else ladder, so every entry yields
 * exactly one fragment and one title, and the two lists stay aligned by position. Afterwards the
 * tab bar's visibility and the pager's off-screen limit are set from the number of entries.
 */
package com.draleto.gzxhs.ny.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.draleto.gzxhs.lib.activity.BaseFragmentActivity;
import com.draleto.gzxhs.lib.activity.NewsCommentContentActivity;
import com.draleto.gzxhs.lib.activity.SuggestCommentActivity;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.activity.hot.ReportNewActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageBrowsActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageShotActivity;
import com.draleto.gzxhs.lib.activity.tour.TourCompainActivity;
import com.draleto.gzxhs.lib.activity.tv.VideoRecordActivity;
import com.draleto.gzxhs.lib.adapter.ApprecommendAdapter;
import com.draleto.gzxhs.lib.adapter.BankAdapter;
import com.draleto.gzxhs.lib.adapter.FastAdapter;
import com.draleto.gzxhs.lib.adapter.FunMovieAdapter;
import com.draleto.gzxhs.lib.adapter.GoingToAdapter;
import com.draleto.gzxhs.lib.adapter.NewsNoImgAdapter;
import com.draleto.gzxhs.lib.adapter.TourPriceAdapter;
import com.draleto.gzxhs.lib.adapter.TourTelAdapter;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.BusinessEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.frament.BusinessFragment;
import com.draleto.gzxhs.lib.frament.FacilitateTelFragment;
import com.draleto.gzxhs.lib.frament.GoverNetFrament;
import com.draleto.gzxhs.lib.frament.GoverProcessFrament;
import com.draleto.gzxhs.lib.frament.MailAdapter;
import com.draleto.gzxhs.lib.frament.MixedNewsFragment;
import com.draleto.gzxhs.lib.frament.MyBidFragment;
import com.draleto.gzxhs.lib.frament.NewsFragment;
import com.draleto.gzxhs.lib.frament.NewsGroupFragment;
import com.draleto.gzxhs.lib.frament.PersonCollecFrament;
import com.draleto.gzxhs.lib.frament.PhotographerFragment;
import com.draleto.gzxhs.lib.frament.SuggestionFragment;
import com.draleto.gzxhs.lib.frament.TVFrament;
import com.draleto.gzxhs.lib.frament.TourCompainListFragment;
import com.draleto.gzxhs.lib.frament.TwitterFragment;
import com.draleto.gzxhs.lib.frament.WebDetailFragment;
import com.draleto.gzxhs.lib.frament.WebFragment;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.frament.ClumnNewsFrament;

import java.util.ArrayList;
import java.util.List;

public class CommonActivity extends BaseFragmentActivity {
    /**
     * Set to this activity at the start of addFragments and used as the context for the U1, U2,
     * NU2 and E3 adapters; it is null before that call.
     */
    private Context mContext;

    @Override
    protected void addFragments(MainTopicEntity topic) {
        mContext=this;
        // The "index" extra, defaulting to 0, is passed unchanged to most fragments through
        // setDisplayIndex; it is not the page position, which comes from the loop counter i.
        int index=getIntent().getIntExtra("index", 0);
        List<MainTopicEntity> list=new ArrayList<MainTopicEntity>();
        // For the "M4" code or the "cl" operation no child entries are loaded, so the list stays
        // empty and the fallback below makes the topic itself the only page; an "M4" topic then
        // reaches the GoverNetFrament branch.
        if(topic.getOtherName().equals("M4")||topic.getOperation().equals("cl")){

        }else {
            // Otherwise each child menu entry stored under this topic's id becomes one page, in
            // the order the database returns them.
            list=MainTopicDb.getIntence().getMainMenuByParentId(topic.getId());
        }
        // For "M-01" and "M-13" the parent is appended after its children; its code matches none
        // of the branches, so it becomes a public MixedNewsFragment. Example: "M-01" with three
        // children gives four pages, the fourth being the parent's mixed news.
        if(topic.getOtherName().equalsIgnoreCase("M-01")||topic.getOtherName().equalsIgnoreCase("M-13")){
            list.add(topic);
        }
        // Guarantees at least one page, so a topic without children still shows its own content.
        if(list.size()<1){
            list.add(topic);
        }
        // i serves both as the fragment's position argument and as the slot in titles, because
        // each branch adds exactly one fragment before the title is added at the end of the
        // iteration.
        for (int i = 0; i < list.size(); i++) {
            MainTopicEntity entity=list.get(i);
            // Some later codes (I1, I3, I2, U3, E2, A2, E1, Y1) are matched with equals rather
            // than equalsIgnoreCase, so a lower-case form of those codes falls through to the
            // default mixed-news page.
            if (entity.getOtherName().equalsIgnoreCase("P1")) {
                NewsGroupFragment fragment = new NewsGroupFragment(entity,i,WebDetailActivity.class);
                fragment.setIsPublic(true);
                fragments.add(fragment);
            } else if (entity.getOtherName().equalsIgnoreCase("N1")) {
                // The adapter receives the parent topic, not this child entry.
                NewsNoImgAdapter adapter = new NewsNoImgAdapter(this, new ArrayList<>(), topic);
                NewsFragment newsFragment = new NewsFragment(entity, i, adapter, WebNewsDetailActivity.class);
                newsFragment.setDisplayIndex(index);
                 fragments.add(newsFragment);
            }else if(entity.getOtherName().equalsIgnoreCase("M1")) {
                GoverProcessFrament fragmentnet=new GoverProcessFrament(entity,i,WebDetailActivity.class);
                fragmentnet.setDisplayIndex(index);
                fragments.add(fragmentnet);
            }else if(entity.getOtherName().equalsIgnoreCase("M2")){
                WebFragment fragment=new WebFragment(entity, i, WebListDetailActivity.class);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }
            else if(entity.getOtherName().equalsIgnoreCase("C1")){//便民电话
                // C1, C2 and C3 all use FacilitateTelFragment; C1 passes no adapter, while C2 and
                // C3 supply a bank or express adapter that starts empty with a null third
                // argument.
                Fragment fragment=new FacilitateTelFragment(entity, i,index);
                fragments.add(fragment);
            }
            else if(entity.getOtherName().equalsIgnoreCase("C2")){//查询银行

                BankAdapter adapter=new BankAdapter(this, new ArrayList<>(), null);

                Fragment fragment=new FacilitateTelFragment(entity, i,index,adapter);
                fragments.add(fragment);
            }
            else if(entity.getOtherName().equalsIgnoreCase("C3")){//查询快递

                FastAdapter adapter=new FastAdapter(this, new ArrayList<>(), null);

                Fragment fragment=new FacilitateTelFragment(entity, i,index,adapter);
                fragments.add(fragment);
            }else if(entity.getOtherName().equalsIgnoreCase("C4")){
                // C4 here and M4 below pass CommonActivity.class so their fragments can open
                // further topics in this same activity.
                ClumnNewsFrament frament=new ClumnNewsFrament(entity, i, WebListDetailActivity.class, CommonActivity.class);
                frament.setDisplayIndex(index);
                fragments.add(frament);
            }else if(entity.getOtherName().equalsIgnoreCase("M4")){//政府公开网

               GoverNetFrament frament=new GoverNetFrament(entity, i, WebListDetailActivity.class, CommonActivity.class);
                frament.setDisplayIndex(index);
                fragments.add(frament);
            }else if(entity.getOtherName().equalsIgnoreCase("W1")) {//后台配置网页
                WebFragment fragment=new WebFragment(entity, i, WebDetailActivity.class);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }else if(entity.getOtherName().equalsIgnoreCase("W2")){//网页
                // The progress bar is looked up in this activity's own layout, so every W2 page
                // receives the same ProgressBar view; the fragment gets the parent topic plus this
                // entry's web URL and the inherited activityName.
                ProgressBar vpPgbReader = (ProgressBar) this.findViewById(R.id.pageProgress);
                WebDetailFragment fragment = new WebDetailFragment(topic,entity.getWebUrl(), vpPgbReader,
                        activityName, NewsCommentContentActivity.class,this);
                fragments.add(fragment);
            } else if (entity.getOtherName().equals("I1")) {//我要投标
                MyBidFragment fragment = new MyBidFragment(entity, i, WebDetailActivity.class, ReportNewActivity.class);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }else if (entity.getOtherName().equals("I3")) {
                TwitterFragment fragment = new TwitterFragment(entity, i, WebDetailActivity.class);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }else if(entity.getOtherName().equals("I2")){//执政或民生建议
                SuggestionFragment fragment=new SuggestionFragment(entity, i, WebListDetailActivity.class,SuggestCommentActivity.class);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }else if (entity.getOtherName().equalsIgnoreCase("U1")) {//景点介绍
                // U1 uses the same NewsFragment shape as N1 and A2, differing only in the adapter
                // that renders the rows.
                GoingToAdapter adp=new GoingToAdapter(mContext, new ArrayList<>());

                NewsFragment newsFragment = new NewsFragment(entity, i, adp, WebNewsDetailActivity.class);
                newsFragment.setDisplayIndex(index);
                fragments.add(newsFragment);
            } else if (entity.getOtherName().equals("U3")) {//景点游摄
                PhotographerFragment fragment = new PhotographerFragment(entity, i, ImageBrowsActivity.class, ImageShotActivity.class, 1);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            } else if (entity.getOtherName().equalsIgnoreCase("U2")) {//旅游报价
                TourPriceAdapter adp=new TourPriceAdapter(mContext, new ArrayList<BusinessEntity>());
                BusinessFragment busiFragment = new BusinessFragment(entity, i, adp, WebNewsDetailActivity.class);
                busiFragment.setDisplayIndex(index);
                fragments.add(busiFragment);
            }else if(entity.getOtherName().equalsIgnoreCase("NU2")) {//旅游报价
                TourPriceAdapter adp=new TourPriceAdapter(mContext, new ArrayList<BusinessEntity>());
                // NU2 shares TourPriceAdapter with U2 and differs only by opening
                // WebListDetailActivity and passing the extra true flag.
                BusinessFragment busiFragment = new BusinessFragment(entity, i, adp, WebListDetailActivity.class,true);
                busiFragment.setDisplayIndex(index);
                fragments.add(busiFragment);
            }else if (entity.getOtherName().equalsIgnoreCase("E3")) {
                TourTelAdapter adp=new TourTelAdapter(mContext, new ArrayList<BusinessEntity>(), entity);
                BusinessFragment busiFragment = new BusinessFragment(entity, i, adp, WebListDetailActivity.class);
                busiFragment.setDisplayIndex(index);
                fragments.add(busiFragment);
            }else if (entity.getOtherName().equalsIgnoreCase("U4")) {//维权曝光台
                TourCompainListFragment fragment=new TourCompainListFragment(entity, i, WebListDetailActivity.class, TourCompainActivity.class);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }else if(entity.getOtherName().equalsIgnoreCase("V2")){
                // V1, V2 and V3 all build a plain TVFrament without a display index; V3
                // additionally enables upload and names the recording activity, and V1 marks the
                // fragment public.
                TVFrament fragment=new TVFrament(entity,i);
                fragments.add(fragment);
            }else if(entity.getOtherName().equalsIgnoreCase("V3")){//社会视频曝光台
                TVFrament fragment=new TVFrament(entity,i);
                fragment.setIsShowUpload(true);
                fragment.setRecordClazz(VideoRecordActivity.class);
                fragments.add(fragment);
            }else if(entity.getOtherName().equalsIgnoreCase("V1")){//视频
                TVFrament fragment=new TVFrament(entity,i);
                fragment.setIsPublic(true);
                fragments.add(fragment);
            }else if (entity.getOtherName().equals("E2")) {//电影列表
                FunMovieAdapter fmp=new FunMovieAdapter(this, new ArrayList<>());
                TVFrament fragment=new TVFrament(entity, i, fmp,3);
                fragment.setDisplayIndex(index);
                fragment.setOnclick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Requires the clicked adapter item to be a NewsEntity; any other item
                        // type throws ClassCastException here.
                        NewsEntity newsEntity=(NewsEntity)parent.getAdapter().getItem(position);
                        Intent intent = new Intent(CommonActivity.this, WebListDetailActivity.class);
                        intent.putExtra("url", newsEntity.getWebUrl());
                        intent.putExtra("title", newsEntity.getTitle());
                        startActivity(intent);
                    }
                });

                fragments.add(fragment);
            }
            else if(entity.getOtherName().equals("A2")){//应用推荐频道
                ApprecommendAdapter adapter=new ApprecommendAdapter(this, new ArrayList<>());
                NewsFragment newsFragment=new NewsFragment(entity, i, adapter, WebNewsDetailActivity.class);
                newsFragment.setDisplayIndex(index);
                fragments.add(newsFragment);
            }
            else if(entity.getOtherName().equals("E1")){//人民呼声
                MailAdapter adp=new MailAdapter(this, new ArrayList<>());
                BusinessFragment busiFragment=new BusinessFragment(entity, i, adp, WebListDetailActivity.class);
                busiFragment.setDisplayIndex(index);
                fragments.add(busiFragment);
            }
            else if (entity.getOtherName().equals("Y1")) {//图片新闻
                String type="image";
                NewsFragment fragment;
                boolean isPublic=false;
                // Public-ness comes from the parent topic's code prefix, checked case-sensitively
                // with startsWith, so a parent coded "M-01" makes every Y1 child public while
                // "m-01" does not.
                if(topic.getOtherName().startsWith("M-01")|| topic.getOtherName().startsWith("M-13")){
                    isPublic=true;
                }
                fragment = new NewsFragment(entity, i, isPublic, WebNewsDetailActivity.class, type);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }else if(entity.getOtherName().equalsIgnoreCase("P11")){
                NewsGroupFragment fragment=new NewsGroupFragment(entity, i, WebNewsDetailActivity.class);
                fragments.add(fragment);
            }
            else if(entity.getOtherName().equalsIgnoreCase("W99")){//收藏夹
                // W99 receives neither the entry, the position nor the display index, only this
                // activity class.
                PersonCollecFrament fragment=new PersonCollecFrament(CommonActivity.class);
                fragments.add(fragment);
            }else{
                // Default for every unmatched code, including the appended M-01/M-13 parent; it
                // uses the same public rule as Y1.
                boolean isPublic=false;
                if(topic.getOtherName().startsWith("M-01")|| topic.getOtherName().startsWith("M-13")){
                    isPublic=true;
                }
                MixedNewsFragment fragment=new MixedNewsFragment(entity,i, isPublic, WebNewsDetailActivity.class);
                fragment.setDisplayIndex(index);
                fragments.add(fragment);
            }
            // Runs after exactly one fragment was added for this entry, keeping titles aligned
            // with fragments.
            titles.add(entity.getTitle());
        }
        // A single page has nothing to switch between, so the tabs are hidden.
        if(list.size()<=1){
            tabsBar.setVisibility(View.GONE);
        }
        // The pager keeps this many pages on each side of the current one, so a limit equal to the
        // page count keeps every created page alive instead of rebuilding it.
        viewpager.setOffscreenPageLimit(list.size());
    }

}

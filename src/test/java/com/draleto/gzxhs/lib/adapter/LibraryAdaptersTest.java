/*
 * Fetches data from the test server through the app's HttpClient, using request parameters built
 * by HostUrl, and binds it to adapters directly. The data covers the left drawer's columns, scenic
 * spots, films and TV news, the home page's hot news and topic comments. Rows are checked by their
 * text, and taps on a row's buttons by the intent they start. The last part logs in, sends a
 * comment as that user and reads it back, so the comment row shows the user's name with the text.
 */
package com.draleto.gzxhs.lib.adapter;

import static com.draleto.gzxhs.ny.AppDriver.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.CommentNewJsonData;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.entity.UserBaseEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.Constant;
import com.draleto.gzxhs.ny.activity.CommonActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: the library's adapters no screen of this app creates, bound to the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class LibraryAdaptersTest extends AppDriver.WithServer {
	/**
	 * Taken when the test object is built, before setUp sets the base addresses.
	 */
	private final HostUrl host = HostUrl.getIntence();

	@Before
	public void setUp() throws Exception {
		// Every fetch below uses HostUrl's parameters, so its base addresses are set before each
		// test.
		HostUrl.baseUrl = Constant.baseUrl; // as the start screen does
		HostUrl.publicBaseUrl = Constant.publicBaseUrl;
	}

	@Test
	public void adaptersShowTheStandInsData() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare ListView serves as the parent that each getView call inflates rows against.
		ListView parent = new ListView(a);

		// The type argument is written out because T cannot be inferred from a plain Type.
		ArrayList<MainTopicEntity> columns = this.<MainColumnsData> fetch(host.getColumnParams(),
				new TypeToken<BaseJsonData<MainColumnsData>>() {}.getType()).getList();
		LeftFrameAdapter left = new LeftFrameAdapter(a, columns, CommonActivity.class);
		View row = left.getView(0, null, parent);
		assertEquals("新闻资讯", text(row, R.id.drawTextImageshot));
		row.findViewById(R.id.drawItem_ImageShot).performClick();
		assertEquals(columns.get(0).getId(), ((MainTopicEntity) AppDriver.nextStarted().getSerializableExtra("topic")).getId());
		// Row 8 is bound into the recycled row view. Its column is a web page, so the tap starts
		// an intent carrying a URL, not a topic.
		left.getView(8, row, parent).findViewById(R.id.drawItem_ImageShot).performClick(); // 天气预报, a web page
		assertEquals(app.server.getAddress() + "/pages/weather.html", AppDriver.nextStarted().getStringExtra("url"));

		Type newsType = new TypeToken<BaseJsonData<NewsJsonData>>() {}.getType();
		ArrayList<NewsEntity> scenic = this.<NewsJsonData> fetch(host.getNewsListParams("401", 1, false), newsType).getList();
		row = new FeatureScenicAdapter(a, scenic).getView(0, null, parent);
		assertEquals("云溪瀑布 落差六十米，四季水量充沛。", text(row, R.id.tourParkName) + " " + text(row, R.id.tourParkDescription));
		row.findViewById(R.id.btnLocation).performClick();
		// The location button passes the spot's latitude; 1e-9 is the tolerance for comparing
		// doubles.
		assertEquals(22.5312, AppDriver.nextStarted().getDoubleExtra("latitude", 0), 1e-9);

		ArrayList<NewsEntity> videos = this.<NewsJsonData> fetch(host.getNewsListParams("501", 1, false), newsType).getList();
		assertEquals("新闻联播：乡村振兴", text(new FigureFilmAdapter(a, videos).getView(0, null, parent), R.id.arrayPicTitle));
		row = new NewsTVAdapter(a, videos).getView(1, null, parent);
		assertEquals("一周要闻回顾 5月20日", text(row, R.id.newsTitle) + " " + text(row, R.id.newsCommentCounts));

		MainJsonData home = fetch(host.getHomeParams(), new TypeToken<BaseJsonData<MainJsonData>>() {}.getType());
		row = new HomeNewsAdapter(a, home.getHotList()).getView(0, null, parent);
		assertEquals("县里召开春耕生产动员会 会议部署今年春耕备耕工作，要求抓好种子化肥供应。",
				text(row, R.id.newsTitle) + " " + text(row, R.id.newsDescription));

		// a comment by the logged-in user, read back as the topic comments the adapter lists
		UserBaseEntity user = new UserBaseEntity();
		// The login answer's data is the user id. It goes into a new user that becomes the app's
		// loginUser, so the comment is sent as that user.
		user.setUserId(this.<String> fetch(host.getLoginParams("13800000000", "123456"),
				new TypeToken<BaseJsonData<String>>() {}.getType()));
		MyApplication.getApplication().loginUser = user;
		NewsEntity news = scenic.get(0);
		news.setDetail("值得一去");
		// The first scenic entry is sent with its detail as the comment text; the answer is only
		// awaited.
		fetch(host.getSendNewsCommentParams(news, false), new TypeToken<BaseJsonData<String>>() {}.getType());
		// Page 1 of the same news item's comments puts the new comment in row 0, under user name
		// u1.
		CommentNewJsonData comments = fetch(host.getTwitterCommentParams(news.getId(), 1),
				new TypeToken<BaseJsonData<CommentNewJsonData>>() {}.getType());
		row = new TwitterDetailAdapter(a, comments.getList()).getView(0, null, parent);
		assertEquals("u1: 值得一去", text(row, R.id.commentUserName) + " " + text(row, R.id.commentContent));
	}

	/** The data of an answer, through the app's HttpClient. */
	@SuppressWarnings("unchecked")
	private <T> T fetch(HashMap<String, Object> params, Type type) {
		// A one-slot array lets the anonymous handler pass its result out of the callback.
		final Object[] data = new Object[1];
		HttpClient.getIntence().getDataFromHttpClient(type, params, new DataResponseHandler() {
			@Override
			public void onSuccess(Object obj) {
				data[0] = obj;
			}
		});
		// Only onSuccess fills the slot, so a request that never succeeds makes fetch return null
		// after 10 s.
		AppDriver.idleUntil(10000, () -> data[0] != null);
		return (T) data[0];
	}
}

/*
 * Builds a WebDetailActivity on a page from the test server and takes the object its WebView
 * registered as "jsObj". It then calls each bridge method in turn and checks the intent that call
 * starts or the toast it shows. Started intents are read one at a time from AppDriver.nextStarted,
 * so each call is checked before the next one. A call that should start nothing is checked by a
 * null next intent.
 */
package com.draleto.gzxhs.lib.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.activity.LoginActivity;
import com.draleto.gzxhs.lib.activity.hot.MediaPlayerActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageBrowsActivity;
import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.PLAPhotoListEntity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.map.LocationActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's JavaScript bridge (jsObj) opens what each call names. */
@RunWith(RobolectricTestRunner.class)
public class JSInterfaceTest extends AppDriver.WithServer {
	/**
	 * Takes the next started intent and fails unless it targets the given activity class.
	 * Returning it lets callers read its extras. It consumes the intent, so a second call reads
	 * the following launch.
	 */
	private static Intent started(Class<?> screen) {
		Intent it = AppDriver.nextStarted();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void eachCallOpensWhatItNames() {
		String base = app.server.getAddress();
		// HostUrl's static base addresses are pointed at the test server before the screen is
		// built.
		HostUrl.baseUrl = app.server.getBaseUrl();
		HostUrl.publicBaseUrl = app.server.getPublicBaseUrl();
		Intent open = new Intent().putExtra("url", base + "/pages/web.html").putExtra("title", "农业网");
		Activity page = Robolectric.buildActivity(com.draleto.gzxhs.lib.activity.WebDetailActivity.class, open).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// Robolectric's WebView shadow keeps the objects handed to addJavascriptInterface, so the
		// bridge is called directly without running any page script. The cast expects a
		// JSInterface under that name.
		JSInterface js = (JSInterface) shadowOf(web).getJavascriptInterface("jsObj");

		js.openVideo("乡村振兴", base + "/media/news1.mp4");
		Intent it = started(VideoViewPlayingActivity.class);
		// The video arrives as a list under "videos", and the unchecked cast reads back element 0.
		VideoInfoData video = ((ArrayList<VideoInfoData>) it.getSerializableExtra("videos")).get(0);
		assertEquals(base + "/media/news1.mp4", video.getUrl());
		assertEquals("乡村振兴", video.getTitle());

		js.openMedia("农情播报", base + "/media/farm.mp3");
		FileEntity media = ((ArrayList<FileEntity>) started(MediaPlayerActivity.class).getSerializableExtra("medias")).get(0);
		assertEquals(base + "/media/farm.mp3", media.getAttachmentPath());
		assertEquals("农情播报", media.getFileName());

		String[] urls = {base + "/img/v1.png", base + "/img/v2.png"};
		// Index 1 picks the second of the two URLs. The checks cover both the index extra and the
		// photo list's file 1.
		js.openPicture("山村新貌", "一组图片", "2024-05-20", 1, urls);
		it = started(ImageBrowsActivity.class);
		assertEquals(1, it.getIntExtra("index", -1));
		PLAPhotoListEntity photos = (PLAPhotoListEntity) it.getSerializableExtra("photoList");
		assertEquals(urls[1], photos.getFiles().get(1).getFileURL());
		// Of openNewPicture's two extra arguments, the first becomes the photo list's id.
		js.openNewPicture("山村新貌", "一组图片", "2024-05-20", 0, urls, "103-3", "103");
		assertEquals("103-3", ((PLAPhotoListEntity) started(ImageBrowsActivity.class).getSerializableExtra("photoList")).getId());

		js.callTel("12345");
		it = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_DIAL, it.getAction());
		assertEquals("tel:12345", it.getDataString());
		// A blank number starts nothing.
		js.callTel(" ");
		assertNull(AppDriver.nextStarted());

		js.mapSearch("22.5201", "113.3850", "县人民医院");
		it = started(LocationActivity.class);
		// The coordinate strings come back as doubles under separate keys, compared within 1e-9 to
		// allow for parsing.
		assertEquals(113.3850, it.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals(22.5201, it.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals("县人民医院", it.getStringExtra("address"));
		assertTrue(it.getBooleanExtra("isSearch", false));

		js.login();
		started(LoginActivity.class);
		js.toastString("已提交");
		assertEquals("已提交", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same mapSearch shows a toast instead of opening the map, and
		// starts no intent.
		shadowOf(cm).setActiveNetworkInfo(null);
		js.mapSearch("22.5201", "113.3850", "县人民医院");
		assertEquals("没有网络连接，无法使用地图", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextStarted());

		// Shows the toast, sets RESULT_OK and finishes the page. The effect of the 2 is not
		// checked here.
		js.toastAndFinsh("修改成功", 2);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}
}

/*
 * Opens the fourth tab (index 3) of the 乡村旅游 tile, a one-column waterfall, checks its first page
 * of five photo sets, then drags past the end to load a sixth. It then taps the first set and
 * checks the photo browser: its title, its counter split into prefix and tail, and a description
 * for each photo. The browser is swiped to the second photo, which is saved to the SD card once
 * loaded, then its comment and shoot buttons are checked for the item and topic they pass on.
 * setUp marks external storage as mounted so the save has somewhere to write.
 */
package com.draleto.gzxhs.lib.frament;

import static com.draleto.gzxhs.ny.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.draleto.gzxhs.lib.activity.NewsCommentActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageBrowsActivity;
import com.draleto.gzxhs.lib.activity.tour.ImageShotActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.view.waterfall.MultiColumnListView;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19: the U3 waterfall with paging; a photo set opens the browser, which swipes, saves, comments and reports. */
@RunWith(RobolectricTestRunner.class)
public class PhotographerFragmentTest extends AppDriver.WithServer {
	@Before
	public void setUp() throws Exception {
		// Set before each test, since the save step writes under getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
	}

	/** The cells of the one-column waterfall. */
	private static ViewGroup cells(MultiColumnListView list) {
		// The cells are two levels down: the list's first child holds a ViewGroup whose children
		// are the cells in order, so getChildAt(5) is the sixth item.
		return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void waterfallPagesAndItsPhotosAreBrowsedSavedCommentedAndReported() {
		View page = AppDriver.page(AppDriver.openTile(app.startToHome(), "乡村旅游"), 3);
		MultiColumnListView list = (MultiColumnListView) page.findViewById(R.id.list);
		// Waits both for five items and for a GetNews request with id 404, this tab's topic, so
		// the shown items are the server's page and not only cached ones.
		assertTrue(AppDriver.idleUntil(15000, () -> list.getAdapter().getCount() == 5
				&& app.server.getRequests("GetNews").stream().anyMatch(p -> "404".equals(p.get("id")))));
		assertEquals("晨雾中的梯田", text(cells(list).getChildAt(0), R.id.text));
		// The cell's image count of 2 reappears below as the browser's counter tail.
		assertEquals("2", text(cells(list).getChildAt(0), R.id.imgcount));
		// Scrolls to the bottom and pauses 300 ms (the condition never holds) so the list settles
		// before the drag.
		list.fullScroll(View.FOCUS_DOWN);
		AppDriver.idleUntil(300, () -> false);
		// The drag is made on the list's parent, which is the view that reacts by asking for the
		// next page.
		AppDriver.drag((View) list.getParent(), 400, 100);
		// The second page adds exactly one item, bringing the count from 5 to 6.
		assertTrue(AppDriver.idleUntil(15000, () -> list.getAdapter().getCount() == 6));
		assertEquals("水车", text(cells(list).getChildAt(5), R.id.text));

		cells(list).getChildAt(0).performClick();
		Intent it = AppDriver.nextStarted();
		assertEquals(ImageBrowsActivity.class.getName(), it.getComponent().getClassName());
		ImageBrowsActivity browser = AppDriver.open(it);
		View shown = browser.getWindow().getDecorView();
		assertEquals("晨雾中的梯田", text(shown, R.id.imageShotTitle));
		// The counter "1/2" is two views: prefix "1/" for the current photo and tail "2" for the
		// total.
		assertEquals("1/", text(shown, R.id.imageShotPrefixNumber));
		assertEquals("2", text(shown, R.id.imageShotTailfixNumber));
		assertEquals("梯田远景", text(shown, R.id.imageShotDescription));

		// swiped to the second photo, which is saved once it has come in
		((ViewPager) browser.findViewById(R.id.imageShotPage)).setCurrentItem(1);
		// setCurrentItem updates the counter and description synchronously, so no wait is needed
		// here.
		assertEquals("2/", text(shown, R.id.imageShotPrefixNumber));
		assertEquals("梯田近景", text(shown, R.id.imageShotDescription));
		String url = app.server.getAddress() + "/img/p2.png";
		// Saving copies the bitmap from ImageLoader's cache, so the test waits until the second
		// photo's URL has a cached bitmap.
		assertTrue(AppDriver.idleUntil(10000, () -> ImageLoader.getIntence(browser).getBitmapByCache(url) != null));
		browser.findViewById(R.id.imageDownload).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "myphoto");
		// The toast names the myphoto folder under external storage, and exactly one file is
		// written there.
		assertEquals("文件已保存到：" + saved.getParent() + "/myphoto", ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved.listFiles().length);

		browser.findViewById(R.id.commentImage).performClick();
		it = AppDriver.nextStarted();
		assertEquals(NewsCommentActivity.class.getName(), it.getComponent().getClassName());
		// The comment page receives the set as a NewsEntity with id 404-1.
		assertEquals("404-1", ((NewsEntity) it.getSerializableExtra("NEWS")).getId());

		browser.findViewById(R.id.imageShotNowShot).performClick();
		it = AppDriver.nextStarted();
		assertEquals(ImageShotActivity.class.getName(), it.getComponent().getClassName());
		// The shoot button passes topic 404, the same topic the waterfall requested.
		assertEquals("404", ((MainTopicEntity) it.getSerializableExtra("topic")).getId());
	}
}

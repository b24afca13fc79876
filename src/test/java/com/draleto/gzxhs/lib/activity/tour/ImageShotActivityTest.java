/*
 * Drives the photo-upload screen under Robolectric. Camera photos are simulated by writing a JPEG
 * at the output address that the camera intent asks for. Gallery picks go through a content
 * provider registered under the "media" authority, which returns one row for the picked photo. The
 * first test goes from the home tile to submission and checks that the server received an AddNew
 * request and exactly one UploadFiles request. The second checks that a picked row is read by
 * column name rather than position. The third checks the nine-photo cap on both buttons. Each test
 * must set Gallery.photo before a pick result is delivered.
 */
package com.draleto.gzxhs.lib.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draleto.gzxhs.lib.activity.ShowPhotoActivity;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J19: U3's upload button; photos taken and picked, previewed, removed, submitted; at most nine. */
@RunWith(RobolectricTestRunner.class)
public class ImageShotActivityTest extends AppDriver.WithServer {
	/** The device's gallery: one photo, in the columns _id, _data, _size, _display_name. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance from its class, so the test can
		 * only reach the photo through this field.
		 */
		static File photo;

		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "_size", "_display_name"});
			// The query ignores its arguments and always returns this one row. Its id 7 matches
			// the last segment of the URI the tests return as the pick result, and the size is the
			// file length written as text.
			c.addRow(new Object[] {"7", photo.getAbsolutePath(), String.valueOf(photo.length()), photo.getName()});
			return c;
		}
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Another provider: the same photo in other columns, with no size. */
	public static class OtherGallery extends Gallery {
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The same values with the columns in reverse order and a null size, so a screen that
			// read fields by index would take the wrong ones.
			MatrixCursor c = new MatrixCursor(new String[] {"_display_name", "_size", "_data", "_id"});
			c.addRow(new Object[] {photo.getName(), null, photo.getAbsolutePath(), "7"});
			return c;
		}
	}

	private static void write(File f) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// An 8×6 image compressed as JPEG at quality 80 gives the screen a real, decodable
			// file. mkdirs above creates the DCIM folder first.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
	}

	/** Clicks the camera button; the camera writes the photo where asked and returns. */
	private static void takePhoto(ImageShotActivity shot) throws IOException {
		shot.findViewById(R.id.uploadVideoNow).performClick();
		Intent camera = shadowOf(shot).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The output extra is a Uri. Writing a file at its path does what the camera would do
		// before returning.
		write(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
		// RESULT_OK with an empty intent matches a camera that saved its photo to the requested
		// output.
		shadowOf(shot).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void photosTakenAndPickedArePreviewedRemovedAndSubmitted() throws Exception {
		// Follows the user's path: the 乡村旅游 tile, its page at index 3, then the upload button.
		AppDriver.page(AppDriver.openTile(app.startToHome(), "乡村旅游"), 3).findViewById(R.id.btnUploadImageShot).performClick();
		ImageShotActivity shot = AppDriver.open(AppDriver.nextStarted());
		GridView photos = (GridView) shot.findViewById(R.id.uploadImageshot);
		takePhoto(shot);
		Gallery.photo = new File(shot.getFilesDir(), "DCIM/qiao.jpg");
		write(Gallery.photo);
		// Registered after the camera photo, so only the gallery pick reads from this provider.
		Robolectric.setupContentProvider(Gallery.class, "media");
		shot.findViewById(R.id.uploadVideoSelection).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(shot).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The returned URI ends in 7, the id in Gallery's row.
		shadowOf(shot).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		// One taken photo plus one picked photo.
		assertEquals(2, photos.getAdapter().getCount());

		// Position 1 is the picked photo. The preview label is its position plus one over the
		// count, giving 2/2.
		photos.performItemClick(null, 1, 0);
		ShowPhotoActivity preview = AppDriver.open(AppDriver.nextStarted());
		assertEquals("2/2", ((TextView) preview.findViewById(R.id.imageViewPrefixNumber)).getText().toString());

		// Passing null to getView builds a fresh row for position 0. Its delete button removes the
		// camera photo, so only qiao.jpg is left to upload.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.fileDelete).performClick();
		assertEquals(1, photos.getAdapter().getCount());
		((EditText) shot.findViewById(R.id.uploadVideoTitle)).setText("石桥");
		((EditText) shot.findViewById(R.id.uploadVideoDescr)).setText("村口的老石桥。");
		shot.findViewById(R.id.btnSubmit).performClick();
		assertEquals("提交成功，已加入后台上传", ShadowToast.getTextOfLatestToast());
		assertTrue(shot.isFinishing());
		// Submission finishes the screen and leaves the requests to a background upload, so the
		// test waits up to 20 seconds for both to arrive.
		assertTrue(AppDriver.idleUntil(20000, () -> !app.server.getRequests("AddNew").isEmpty()
				&& !app.server.getRequests("UploadFiles").isEmpty()));
		String added = app.server.getRequests("AddNew").get(0).get("data");
		assertTrue(added, added.contains("\"topicType\":\"404\"") && added.contains("石桥"));
		// Idling another second with a condition that never holds gives any extra upload time to
		// arrive before the count is checked to be exactly one.
		AppDriver.idleUntil(1000, () -> false);
		assertEquals(1, app.server.getRequests("UploadFiles").size());
		assertTrue(app.server.getRequests("UploadFiles").get(0).get("fileInfo").contains("qiao.jpg"));
	}

	@Test
	public void aPickedPhotoIsReadByItsColumnNames() throws Exception {
		// Builds the topic from JSON and opens the screen directly, skipping the home screen. Id
		// 404 is the topic type the first test finds in AddNew.
		MainTopicEntity topic = new Gson().fromJson("{id: '404', title: '景点游摄'}", MainTopicEntity.class);
		ImageShotActivity shot = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ImageShotActivity.class)
				.putExtra("topic", topic));
		Gallery.photo = new File(shot.getFilesDir(), "DCIM/qiao.jpg");
		write(Gallery.photo);
		Robolectric.setupContentProvider(OtherGallery.class, "media");
		shot.findViewById(R.id.uploadVideoSelection).performClick();
		shadowOf(shot).receiveResult(shadowOf(shot).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		FileEntity file = (FileEntity) ((GridView) shot.findViewById(R.id.uploadImageshot)).getAdapter().getItem(0);
		// The three values are joined by spaces. The type is the extension of the file name, so
		// qiao.jpg gives jpg.
		assertEquals(Gallery.photo.getAbsolutePath() + " qiao.jpg jpg",
				file.getAttachmentPath() + " " + file.getFileName() + " " + file.getAttachmentType());
	}

	@Test
	public void atMostNinePhotos() throws Exception {
		MainTopicEntity topic = new Gson().fromJson("{id: '404', title: '景点游摄'}", MainTopicEntity.class);
		ImageShotActivity shot = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ImageShotActivity.class)
				.putExtra("topic", topic));
		GridView photos = (GridView) shot.findViewById(R.id.uploadImageshot);
		// Nine camera photos fill every slot.
		for (int i = 0; i < 9; i++) {
			takePhoto(shot);
		}
		assertEquals(9, photos.getAdapter().getCount());
		// Both the camera button and the gallery button must refuse a tenth photo: each shows the
		// limit toast and starts no activity.
		for (int button : new int[] {R.id.uploadVideoNow, R.id.uploadVideoSelection}) {
			ShadowToast.reset();
			shot.findViewById(button).performClick();
			assertEquals("最多只能上传9张照片", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(shot).getNextStartedActivityForResult());
		}
		// Deleting the last photo frees one slot, so another photo can be taken and the count
		// returns to 9.
		photos.getAdapter().getView(8, null, photos).findViewById(R.id.fileDelete).performClick();
		takePhoto(shot);
		assertEquals(9, photos.getAdapter().getCount());
	}
}

/*
 * Loads bitmaps for ImageViews through three levels: the in-memory LruCache, a file on disk, and
 * finally an HTTP download into that file. Every public display method ends in display().
 * display() shows a cached bitmap at once or else a default drawable, hands getBitmap() to the
 * worker pool, and posts the result back through the main-thread handler. The imageViews map holds
 * the latest URL for each view, and a result is applied only while it still matches, so reused
 * list rows do not show stale pictures. Remote URLs map to MD5-named cache files, local paths are
 * read in place, and decode() downsamples by powers of two against the screen width.
 */
package com.draleto.gzxhs.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.uitl.Util_File;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先查内存缓存（LruCache），再查文件缓存（Util_File 的图片缓存目录），都没有才下载；
 * 读取和下载在后台线程，结果回到主线程设置到 ImageView。
 * 地址不以 http 开头时当作本机文件路径直接读取。
 */
public class ImageLoader {
	/**
	 * Single shared instance, created on the first getIntence call.
	 */
	private static ImageLoader imageLoader;
	private Context context;
	private LruCache<String, Bitmap> memoryCache;
	/**
	 * Five worker threads do the disk reads, downloads and decoding for all callers.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper so that setImageBitmap always runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后要显示的地址；列表行复用后，旧地址的结果不再设置 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** 解码时图片宽度的上限：屏幕宽 */
	private int maxWidth;

	private ImageLoader(Context c) {
		// Keeps the application context, so the long-lived singleton does not hold on to the
		// Activity that called first.
		context = c.getApplicationContext();
		// One eighth of the heap limit in kilobytes; for example, a 256 MB limit gives 262144 / 8
		// = 32768 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Measured in kilobytes to match the unit of cacheSize.
				return value.getByteCount() / 1024;
			}
		};
		// Read once at construction and used as the decode width limit by getBitmap and
		// getBitmapByCache.
		maxWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Synchronized so that concurrent first calls build only one loader; the Context passed on
	 * later calls is ignored.
	 */
	public static synchronized ImageLoader getIntence(Context c) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(c);
		}
		return imageLoader;
	}

	/** 加载时先显示默认大图 */
	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.empty_pic);
	}

	/**
	 * @param isBig true 为轮播、宫格等大图，默认图用大图；false 为列表缩略图，默认图用小图
	 */
	public void loadImgaeView(String url, ImageView imageView, boolean isBig) {
		display(url, imageView, isBig ? R.drawable.empty_pic : R.drawable.tinypic_default);
	}

	/** 大图浏览、瀑布流、广告：加载完成前保留 ImageView 原来的图片 */
	public void waterDisplayImage(String url, ImageView imageView) {
		display(url, imageView, 0);
	}

	/**
	 * 栏目图标
	 * @param type "home" 首页宫格（默认图为栏目图），"left" 左侧菜单（默认图为小图）
	 */
	public void DisplayColumns(String url, ImageView imageView, String type) {
		display(url, imageView, "home".equals(type) ? R.drawable.empty_column : R.drawable.tinypic_default);
	}

	/**
	 * 启动广告图是否已缓存好；没有则在后台下载到文件缓存，下次启动即可显示
	 */
	public boolean startDisplayImage(String url) {
		if (isEmpty(url)) {
			return false;
		}
		final File file = getFile(url);
		// True only means a cache entry exists; the file is not checked for being a decodable
		// image.
		if (memoryCache.get(url) != null || file.exists()) {
			return true;
		}
		final String u = url;
		// Fills the file cache in the background, while this call still answers false.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(u, file);
			}
		});
		return false;
	}

	/** 只从缓存取图（内存或文件），不下载；没有缓存返回 null */
	public Bitmap getBitmapByCache(String url) {
		if (isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = getFile(url);
			if (file.exists()) {
				bitmap = decode(file, maxWidth);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	/** 本机图片文件的缩略图（宽约为屏幕的三分之一），不是图片时返回 null */
	public Bitmap decodeFile(File f) {
		// A third of the screen width; for example, 1080 px gives a 360 px target.
		return decode(f, maxWidth / 3);
	}

	private void display(final String url, final ImageView imageView, int defaultRes) {
		if (isEmpty(url)) {
			// Clears the view's entry so that a load still running for an earlier URL will not
			// replace the default.
			imageViews.remove(imageView);
			// A defaultRes of 0 leaves the view's current picture in place.
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		// Recorded before the background step so that the callback can tell whether the view has
		// since moved on to another URL.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips failed loads, and skips results for a view that has since been
						// given another URL or an empty one.
						if (bmp != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/** 后台线程：文件缓存没有就下载，解码后放入内存缓存 */
	private Bitmap getBitmap(String url) {
		File file = getFile(url);
		// Local paths are never downloaded. A remote URL is fetched only when its cache file is
		// missing, and after a failed download decode() returns null.
		if (!file.exists() && isRemote(url)) {
			download(url, file);
		}
		Bitmap bitmap = decode(file, maxWidth);
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/** 网络图片在文件缓存中的位置（以地址的 MD5 为名），本机图片即其路径 */
	private File getFile(String url) {
		if (!isRemote(url)) {
			return new File(url.startsWith("file://") ? url.substring(7) : url);
		}
		String name;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// Zero-padding keeps every name at 32 hex digits, since BigInteger drops leading zero
			// digits.
			name = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// Fallback name for when MD5 or UTF-8 is unavailable.
			name = String.valueOf(url.hashCode());
		}
		return new File(Util_File.getImageCacheDir(context), name);
	}

	/** 下载到临时文件，完整后再改名，半截的文件不会被当作缓存 */
	private void download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// A non-200 answer leaves no file, so getBitmap returns null and a later call tries
			// again.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				os.close();
				is.close();
			}
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partial temp file so that the next attempt starts clean.
			tmp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 按宽度上限以 2 的倍数缩小解码，省内存 */
	private Bitmap decode(File file, int reqWidth) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		// A width of 0 or less means the file is not a decodable image.
		if (opts.outWidth <= 0) {
			return null;
		}
		int sample = 1;
		// Halves while the result stays at least reqWidth. For example, with a 3000 px source and
		// reqWidth 1080: 1500 ≥ 1080 gives sample 2, then 750 < 1080 stops, so the image decodes
		// at 1500 px.
		while (opts.outWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false and real pixels are decoded.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	private static boolean isRemote(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	private static boolean isEmpty(String url) {
		// Null, empty and whitespace-only addresses all count as empty.
		return url == null || url.trim().length() == 0;
	}
}

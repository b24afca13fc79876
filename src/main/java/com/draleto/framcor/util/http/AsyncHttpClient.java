/*
 * Runs HTTP requests on a shared cached pool of daemon threads and reports results through handler
 * methods that post to the main thread. post writes the body through send, reads the whole
 * response as UTF-8 text and reports success or failure by status class. download streams the body
 * into the handler's file and stops early when the handler is interrupted. copy moves data in 8 KB
 * chunks and feeds Progress, which limits how often progress is reported. open reads timeout for
 * each new connection, so setTimeout applies to connections opened after the change.
 */
package com.draleto.framcor.util.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步 HTTP 客户端：请求在后台线程池里用 HttpURLConnection 执行，结果经回调的 Handler 回到主线程。
 * post 以表单（application/x-www-form-urlencoded，UTF-8）发送参数，有文件参数时改用 multipart/form-data；
 * download 把响应内容写入 FileHttpResponseHandler 的目标文件。非 2xx 的响应按失败回调。
 */
public class AsyncHttpClient {

	/**
	 * Daemon threads do not keep the JVM alive; the cached pool reuses idle threads and starts new
	 * ones without an upper limit.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	/** 进度回调的最小间隔（毫秒），传完时总会回调一次 */
	private static final long PROGRESS_INTERVAL = 100;

	/**
	 * Ten seconds, used for both the connect and the read timeout.
	 */
	private int timeout = 10 * 1000;

	/**
	 * 连接与读取的超时，毫秒
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// Null params are sent as an empty form body of zero bytes.
					send(conn, params == null ? new RequestParams() : params);
					int code = conn.getResponseCode();
					// For error statuses getInputStream throws, so the error stream is read
					// instead; it can be null, which leaves the content empty.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						copy(in, body, null, null);
					}
					String content = body.toString("UTF-8");
					// Only 200 to 299 count as success; any other code goes to onFailure with the
					// body text as content.
					if (code / 100 == 2) {
						handler.postSuccess(code, headers(conn), content);
					} else {
						handler.postFailure(new IOException("HTTP " + code), content);
					}
				} catch (Exception e) {
					// Connection errors, timeouts and file errors end here; the message passed as
					// content may be null.
					handler.postFailure(e, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void download(final String url, final FileHttpResponseHandler handler) {
		EXECUTOR.execute(new Runnable() {
			public void run() {
				File file = new File(handler.filePath);
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					int code = conn.getResponseCode();
					// A non-2xx status throws before any body is read, so the catch block deletes
					// the target file and reports failure.
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					boolean done;
					try {
						// getContentLength is -1 when the server sends no length, and that -1
						// reaches onProgress as the total.
						done = copy(in, out, new Progress(handler, conn.getContentLength()), handler);
					} finally {
						out.close();
					}
					if (done) {
						handler.postSuccess();
					} else {
						// The download was interrupted: the partial file is deleted and no
						// callback is posted.
						file.delete();
					}
				} catch (Exception e) {
					// Removes whatever part of the file was written; if nothing was created,
					// delete simply returns false.
					file.delete();
					handler.postFailure(e, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	/**
	 * 写请求体，进度报给 params 的 handler（若有）
	 */
	private static void send(HttpURLConnection conn, RequestParams params) throws IOException {
		List<Object> pieces = new ArrayList<Object>();
		String contentType;
		// With no files, the body is a single urlencoded form, for example a=1&b=x+y for the
		// values "1" and "x y".
		if (params.fileParams.isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			pieces.add(form.toString().getBytes("UTF-8"));
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
		} else {
			// A random boundary makes a clash with field text or file bytes very unlikely.
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
				pieces.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
				pieces.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Files are kept as File objects and streamed later rather than loaded into
				// memory.
				pieces.add(e.getValue());
				pieces.add("\r\n".getBytes("UTF-8"));
			}
			pieces.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			contentType = "multipart/form-data; boundary=" + boundary;
		}
		// The exact length is summed first so that setFixedLengthStreamingMode can send
		// Content-Length and stream the body without buffering it.
		long total = 0;
		for (Object piece : pieces) {
			total += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
		}
		conn.setRequestProperty("Content-Type", contentType);
		conn.setFixedLengthStreamingMode(total);
		// params.handler may be null; Progress then only counts bytes.
		Progress progress = new Progress(params.handler, total);
		OutputStream out = conn.getOutputStream();
		try {
			for (Object piece : pieces) {
				if (piece instanceof File) {
					InputStream in = new FileInputStream((File) piece);
					try {
						// No stopper is passed, so uploads run to the end once started.
						copy(in, out, progress, null);
					} finally {
						in.close();
					}
				} else {
					out.write((byte[]) piece);
					progress.add(((byte[]) piece).length);
				}
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 复制流；stopper 被中断时停下并返回 false
	 */
	private static boolean copy(InputStream in, OutputStream out, Progress progress, FileHttpResponseHandler stopper)
			throws IOException {
		// Closes the input stream in every case; closing the output is left to the caller.
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				// The flag is checked after each read and before the write, so an interrupt stops
				// the copy within one chunk.
				if (stopper != null && stopper.isInterrupt()) {
					return false;
				}
				out.write(buffer, 0, n);
				if (progress != null) {
					progress.add(n);
				}
			}
			return true;
		} finally {
			in.close();
		}
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key; skipping it leaves only
			// real headers.
			if (e.getKey() != null) {
				for (String value : e.getValue()) {
					list.add(new BasicHeader(e.getKey(), value));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	/**
	 * 统计已传字节并按间隔回调 onProgress(总数, 已传, 平均字节/秒)
	 */
	private static class Progress {
		private final AsyncHttpResponseHandler handler;
		private final long total;
		/**
		 * Milliseconds from nanoTime, which is not affected by changes to the wall clock.
		 */
		private final long start = System.nanoTime() / 1000000;
		private long current;
		private long last;

		Progress(AsyncHttpResponseHandler handler, long total) {
			this.handler = handler;
			this.total = total;
		}

		void add(int n) {
			current += n;
			long now = System.nanoTime() / 1000000;
			// A callback is posted when the transfer reaches total, or when at least
			// PROGRESS_INTERVAL ms have passed since the last post; other chunks only add to the
			// count.
			if (handler != null && (current == total || now - last >= PROGRESS_INTERVAL)) {
				last = now;
				// Speed is the average since the start: 50000 bytes after 500 ms gives
				// 50000*1000/500 = 100000 bytes per second. The max(...,1) avoids dividing by zero
				// in the first millisecond.
				handler.postProgress(total, current, current * 1000 / Math.max(now - start, 1));
			}
		}
	}
}

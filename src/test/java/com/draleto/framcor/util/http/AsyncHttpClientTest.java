/*
 * Robolectric tests for the asynchronous HTTP client against a local HttpServer on a free loopback
 * port, started before and stopped after each test. /echo replies with the request's Content-Type
 * and body, or status 500 when the URL has any query, and /file serves a fixed block of bytes.
 * Each test sends a request with a Recorder handler, then await() pumps the main looper until a
 * callback sets a result, and the assertions check form and multipart encoding, progress counts,
 * the downloaded file and the failure paths.
 */
package com.draleto.framcor.util.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draleto.framcor.TAApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TAApplication.class)
public class AsyncHttpClientTest {

	private HttpServer server;
	private String base;
	/**
	 * 100000 bytes, filled with 7 before each test and served by /file.
	 */
	private final byte[] payload = new byte[100000];

	/** Records the callbacks a request produced. */
	class Recorder extends FileHttpResponseHandler {
		/**
		 * Null until a callback fires; await polls it.
		 */
		volatile Object result;
		/**
		 * Last values passed to onProgress.
		 */
		long total, current;

		Recorder(String path) {
			// Tests that only post pass null as the path; the download test passes the target
			// file.
			super(path);
		}

		@Override
		public void onSuccess(String content) {
			result = content;
		}

		/**
		 * Binary completion only marks the request done; the download test reads the file itself.
		 */
		@Override
		public void onSuccess(byte[] binaryData) {
			result = "done";
		}

		@Override
		public void onFailure(Throwable error) {
			result = error;
		}

		@Override
		public void onProgress(long totalSize, long currentSize, long speed) {
			total = totalSize;
			current = currentSize;
		}

		Object await() throws InterruptedException {
			// Waits up to about 5 seconds (500 rounds of 10 ms), running pending main-looper tasks
			// each round so callbacks posted there are delivered.
			for (int i = 0; i < 500 && result == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// One more pass so a callback posted just as the loop ended still runs.
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull("no callback", result);
			return result;
		}
	}

	@Before
	public void startServer() throws IOException {
		Arrays.fill(payload, (byte) 7);
		// Port 0 lets the system pick a free port, read back below into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				// Reply is the Content-Type line, a newline, then the body, so tests can check
				// both.
				byte[] reply = (ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8")).getBytes("UTF-8");
				// Any query string makes the status 500, which the error test relies on.
				ex.sendResponseHeaders(ex.getRequestURI().getQuery() == null ? 200 : 500, reply.length);
				ex.getResponseBody().write(reply);
				ex.close();
			}
		});
		server.createContext("/file", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, payload.length);
				ex.getResponseBody().write(payload);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void formPostAndServerError() throws Exception {
		RequestParams params = new RequestParams();
		params.put("method", "GetNews");
		params.put("data", "{\"a\":\"b c&d\"} 中文");
		Recorder r = new Recorder(null);
		new AsyncHttpClient().post(base + "/echo", params, r);
		// Expects UTF-8 form encoding: spaces become +, reserved characters and the Chinese text
		// are percent-encoded.
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8\n"
				+ "method=GetNews&data=%7B%22a%22%3A%22b+c%26d%22%7D+%E4%B8%AD%E6%96%87", r.await());

		Recorder failed = new Recorder(null);
		new AsyncHttpClient().post(base + "/echo?fail", params, failed);
		// A 500 status is expected to reach onFailure as an IOException.
		assertTrue(failed.await() instanceof IOException);
	}

	@Test
	public void multipartUploadReportsProgress() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		Files.write(file.toPath(), "file body".getBytes("UTF-8"));
		RequestParams params = new RequestParams();
		params.put("method", "UploadFiles");
		params.put("file", file);
		Recorder r = new Recorder(null);
		// Set on the params as well, and the test then expects upload progress on this handler.
		params.setHandler(r);
		new AsyncHttpClient().post(base + "/echo", params, r);
		String reply = (String) r.await();
		assertTrue(reply, reply.startsWith("multipart/form-data; boundary="));
		assertTrue(reply, reply.contains("name=\"method\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nUploadFiles\r\n"));
		assertTrue(reply, reply.contains("name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nfile body\r\n"));
		// More than the 9 bytes of file content is expected in total, and progress must end
		// complete.
		assertTrue(r.total > 9);
		assertEquals(r.total, r.current);
	}

	@Test
	public void downloadWritesFileWithProgress() throws Exception {
		File target = new File(Files.createTempDirectory("dl").toFile(), "a.apk");
		Recorder r = new Recorder(target.getPath());
		new AsyncHttpClient().download(base + "/file", r);
		assertEquals("done", r.await());
		assertArrayEquals(payload, Files.readAllBytes(target.toPath()));
		// Progress totals must equal the payload size.
		assertEquals(payload.length, r.total);
		assertEquals(payload.length, r.current);
	}

	@Test
	public void refusedConnectionReachesOnFailure() throws Exception {
		// Binds and then closes a socket to get a port that very likely has no listener, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		Recorder r = new Recorder(null);
		new AsyncHttpClient().post("http://127.0.0.1:" + port + "/", new RequestParams(), r);
		// A refused connection is expected to reach onFailure as an IOException.
		assertTrue(r.await() instanceof IOException);
	}
}

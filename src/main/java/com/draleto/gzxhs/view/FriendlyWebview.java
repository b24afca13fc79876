/*
 * A WebView that turns on JavaScript, DOM storage, a database and an app cache under one web-cache
 * directory, exposes two JavaScript bridges, and replaces failed pages with a bundled 404 page.
 * Failures are caught both by onReceivedError and by a background reachability check that runs
 * when a page starts and when its title arrives. Either path stores the failed address in
 * errorUrl, which the 404 page's reload button reaches through the jsRefresh bridge and reloadUrl.
 */
package com.draleto.gzxhs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.uitl.JSInterface;
import com.draleto.gzxhs.lib.uitl.Util_File;
import com.draleto.gzxhs.lib.uitl.Util_Network;

// 设置 WebView 属性，可添加缓存
public class FriendlyWebview extends WebView {
    private Context context;
    private String errorUrl; // 显示 404 页面前失败的地址

    public FriendlyWebview(Context context) {
        super(context);
        this.context = context;
        setWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebview() {

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 初始化webview
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //Javascript 与 java 的交互
        addJavascriptInterface(new JSInterface(context), "jsObj");
        // Exposes this view to page scripts as jsRefresh; only reloadUrl carries
        // @JavascriptInterface, so on newer Android versions it is the one method scripts can
        // call.
        addJavascriptInterface(this, "jsRefresh");

        //设置local storage缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 1024 * 1024 * 20 = 20,971,520 bytes, that is 20 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
        String appCachePath = Util_File.getWebCacheDir(context)
                .getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        //有无网络的缓存模式
        if (TANetWorkUtil.getAPNType(context).equals(
                TANetWorkUtil.netType.noneNet)) {
            // The cache mode is chosen once, at construction: with no network, pages load only
            // from cache, and the mode does not change if the network comes back later.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                showErrorPageIfUnreachable(view);
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same view after JSInterface.bind; returning true stops
                // the default handling.
                JSInterface.bind(view, url, view);
                view.loadUrl(url);
                return true;
            }

            // 请求错误，显示错误页面信息
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showErrorPageIfUnreachable(view);
            }

            //请求错误，进入 404 error页面
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                errorUrl = failingUrl;
                view.stopLoading();
                view.loadUrl("file:///android_asset/404error.html");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

        });
    }

    /**
     * Shows the 404 page when the page's address does not answer. The status check does network
     * I/O, so it is kept off the UI thread.
     */
    private void showErrorPageIfUnreachable(final WebView view) {
        // The URL is read before the thread starts, because WebView methods must be called on the
        // UI thread.
        final String url = view.getUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TANetWorkUtil.getAPNType(context)
                        .equals(TANetWorkUtil.netType.noneNet)
                        && !url.startsWith("file://")
                        && !Util_Network.getStatusCode(url)) {
                    view.post(new Runnable() { // WebView 只能在界面线程调用
                        @Override
                        public void run() {
                            errorUrl = url;
                            view.stopLoading();
                            view.loadUrl("file:///android_asset/404error.html");
                        }
                    });
                }
            }
        }).start();
    }

    /** 404 页面的重新加载按钮调用，再次加载失败的地址 */
    @JavascriptInterface
    public void reloadUrl() {
        // Bridge calls arrive on a JavaScript thread, so the load is posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(errorUrl);
            }
        });
    }

}

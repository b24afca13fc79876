/* Stand-in for the analytics SDK's AnalyticsJSInterface: keeps the context and the web view it is made for. */
package org.xinhua.analytics.analytics;

import android.content.Context;
import android.webkit.WebView;

public class AnalyticsJSInterface {
	private final Context context;
	private final WebView webView;

	public AnalyticsJSInterface(Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}
}

/*
 * Hosts a CustomWebView with JavaScript and wide-viewport settings, and shows either the page or
 * an error text. One inner WebViewClient logs each callback, forwards it to an optional client
 * given through setWebViewClient, and then updates the progress bar and the error text. loadUrl
 * records mainUrl, and load errors switch to the error text only for that URL. The outside client
 * is read at each callback, so it can be set before or after loading starts.
 */
package br.lanvevo.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;
import br.lanvevo.view.CustomWebView;
import br.livroandroid.utils.R;

@SuppressLint("NewApi")
public class WebViewFragment extends Fragment {
	/**
	 * Built when the class is loaded, so BaseApplication.getInstance() must already return the
	 * application.
	 */
	public static final String TAG = BaseApplication.getInstance().getTag() + "_webview";

	private CustomWebView webview;
	private ProgressBar progress;
	private TextView text;

	private WebViewClient webViewClient;
	private String mainUrl;
	private boolean debugOn;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_view, container, false);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		text = (TextView) view.findViewById(R.id.text);

		webview = (CustomWebView) view.findViewById(R.id.webView);
		// If the layout has no webView, nothing is configured and loadUrl later does nothing.
		if (webview != null) {
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView webview, String url, Bitmap favicon) {
							super.onPageStarted(webview, url, favicon);
							// debugOn controls only the page-start and URL-override logs; errors
							// are always logged.
							if(debugOn){
								log("onPageStarted: " + url);
							}

							if (webViewClient != null) {
								webViewClient.onPageStarted(webview, url, favicon);
							}
							// A new page load shows the web view again and hides any earlier error
							// text, but only when the layout has a progress bar.
							if (progress != null) {
								progress.setVisibility(View.VISIBLE);
								showWebView();
							}
						}

						public void onPageFinished(WebView webview, String url) {
							if (webViewClient != null) {
								webViewClient.onPageFinished(webview, url);
							}
							if (progress != null) {
								progress.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
							super.onReceivedError(view, request, error);
							Uri url = request.getUrl();
							log("onReceivedError: " + error.getErrorCode() + ": " + error.getDescription() + " URL: " + url);

							if (webViewClient != null) {
								webViewClient.onReceivedError(view, request, error);
							}

							// Failed subresources such as images or scripts are only logged and
							// forwarded. Only a failure of mainUrl, compared ignoring case,
							// replaces the page with the error text.
							if (StringUtils.equalsIgnoreCase(url.toString(), mainUrl)) {
								showError();
							}
						}

						@Override
						public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
							super.onReceivedHttpError(view, request, errorResponse);
							Uri url = request.getUrl();
							log("onReceivedHttpError: " + errorResponse.getStatusCode() + " URL: " + url);

							if (webViewClient != null) {
								webViewClient.onReceivedHttpError(view, request, errorResponse);
							}

							// Same rule for HTTP error statuses: a 404 on an image leaves the page
							// visible, while a 404 on mainUrl shows the error text.
							if (StringUtils.equalsIgnoreCase(url.toString(), mainUrl)) {
								showError();
							}
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							if(debugOn){
								log("shouldOverrideUrlLoading: " + url);
							}

							if (webViewClient != null) {
								// If the outside client returns true, it has handled the URL. If
								// it returns false, the default handling decides.
								boolean result = webViewClient.shouldOverrideUrlLoading(view, url);
								if (result) {
									return result;
								}
							}

							return super.shouldOverrideUrlLoading(view, url);
						}

						@Override
						public void onLoadResource(WebView view, String url) {
							super.onLoadResource(view, url);
							if (webViewClient != null) {
								webViewClient.onLoadResource(view, url);
							}
						}
					});

		}

		return view;
	}

	private void showWebView() {
		webview.setVisibility(View.VISIBLE);
		text.setVisibility(View.GONE);
	}

	private void showError() {
		webview.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
	}

	public CustomWebView getWebview() {
		return webview;
	}

	public void loadUrl(String url) {
		if (webview != null) {
			log("loadUrl: " + url);
			// Stored before loading so that the error callbacks can tell the main document from
			// its resources.
			mainUrl = url;
			webview.loadUrl(url);
		}
	}

	/**
	 * Optional delegate; passing null turns forwarding off.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	public static void log(String s) {
		LogUtil.log(TAG, s);
	}

	public void setDebugOn(boolean debugOn) {
		this.debugOn = debugOn;
	}
}

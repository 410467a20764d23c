/*
 * Shows the page at the keyUrl extra in a WebView under a toolbar with a back arrow, and the up
 * button closes the screen. Nothing is passed back to the caller.
 */
package br.com.lanvevo.adamahf.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.lanvevo.adamahf.R;

/**
 * The product's page (extra keyUrl) in a WebView.
 */
public class DetalheProdutoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhe_produto);

		setupToolbar(R.id.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.produtos_adama);
			actionBar.setHomeAsUpIndicator(R.drawable.icn_back);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		WebView webView = (WebView) findViewById(R.id.webView);
		// Links the page opens stay in this WebView.
		webView.setWebViewClient(new WebViewClient());
		// Loading starts in onCreate, so every new instance of the screen fetches the page again.
		webView.loadUrl(getIntent().getStringExtra("keyUrl"));
	}

	@Override
	protected void onActionBarHomePressed() {
		finish();
	}
}

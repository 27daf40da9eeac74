package tn.orange.tunisiepassion;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the website given in the "Url" extra.
 */
public class WebSiteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_site);

		WebView webView = (WebView) findViewById(R.id.webview_site);
		// JavaScript is enabled for every page loaded in this view, including pages reached
		// through links.
		webView.getSettings().setJavaScriptEnabled(true);
		// pages the site links to open in this view too
		webView.setWebViewClient(new WebViewClient());
		// The "Url" extra must be set. The key is case-sensitive.
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}

package fr.brilavel.actu.lib;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;

/**
 * FavoriteActivity variant for tablets, showing the chosen favorite in a WebView beside the list.
 */
public class FavoriteActivityTablet extends FavoriteActivity
{
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links followed inside the page load in this WebView.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_favorite_tablet;
	}

	@Override
	protected void openFavorite(RSSItem item) {
		final String link = item.getLink();
		if (link != null && !link.equals("")) {
			mWebView.loadUrl(link);
		}
	}
}

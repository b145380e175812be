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
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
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

package fr.brilavel.actu.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.db.CacheHelper;
import fr.brilavel.actu.lib.fragments.NewsFragmentTablet;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;
import fr.brilavel.actu.lib.views.FloatingActionButton;

/**
 * Shows the web page of one news, with a button that toggles it as a favorite. The menu is null
 * when opened from the favorites.
 */
public class WebActivity extends Activity implements View.OnClickListener
{
	private RSSItem mRssItem;
	private Menu mMenu;
	private FloatingActionButton mFavoriteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);

		mRssItem = (RSSItem) getIntent().getSerializableExtra(RequestManagerHelper.RSS_ITEM);
		mMenu = getIntent().getParcelableExtra(RequestManagerHelper.MENU);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links followed inside the page load in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mRssItem.getLink());

		mFavoriteButton = (FloatingActionButton) findViewById(R.id.act_web_floating_button);
		mFavoriteButton.setOnClickListener(this);
		mFavoriteButton.setIcon(CacheHelper.isFavorite(this, mRssItem.getLink())
				? R.drawable.ic_action_toggle_star : R.drawable.ic_action_toggle_star_outline);
	}

	@Override
	public void onClick(View v) {
		NewsFragmentTablet.toggleFavorite(this, mRssItem, mMenu, mFavoriteButton);
	}
}

/*
 * Tablet version of the news grid that opens a tapped item's link in a WebView in the same layout
 * instead of starting another activity. onViewCreated runs the parent's setup first, then wires a
 * second refresh layout that reloads the page, the favorite button, the WebView with fullscreen
 * video handed to the activity, and a banner ad. openNews records the tapped item in
 * mCurrentRssItem, which updateFavoriteButton and onClick read. toggleFavorite is static so a
 * screen can use it with its own button. Long taps and the options menu are turned off.
 */
package fr.brilavel.actu.lib.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.abstracts.VideoListener;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.db.CacheHelper;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;
import fr.brilavel.actu.lib.views.FloatingActionButton;

import java.io.File;

/**
 * NewsFragment variant for tablets, showing the selected news in an embedded WebView
 *
 */
public class NewsFragmentTablet extends NewsFragment implements View.OnClickListener
{
	private WebView mWebView;
	/**
	 * Given by the WebView when a video goes fullscreen, and called in onHideCustomView to hand
	 * the video back.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * Non-null while a fullscreen view is shown.
	 */
	private View mCustomView;
	private FloatingActionButton mFavoriteButton;
	/**
	 * Item whose page is in the WebView; null until the first tap.
	 */
	private RSSItem mCurrentRssItem;
	/**
	 * Separate from the parent's private field of the same name; this one wraps the WebView and
	 * follows page loading, while the parent's follows the feed download.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public static Fragment newInstance(Menu menu) {
		Fragment fragment = new NewsFragmentTablet();
		Bundle args = new Bundle();
		args.putParcelable("MENU", menu);
		fragment.setArguments(args);
		return fragment;
	}
 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
 
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.webRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.action_bar_color,
				R.color.action_bar_underline_color, android.R.color.white,
				R.color.action_bar_underline_color);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads only once a page has a URL; otherwise the spinner is stopped at once,
				// since no progress callback will turn it off.
				if(mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
					mWebView.reload();
				}
				else {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		
		mFavoriteButton = (FloatingActionButton) view.findViewById(R.id.fgt_news_floating_button);
		mFavoriteButton.setOnClickListener(this);
 
		// Setup WebView
		mWebView = (WebView) view.findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		mWebView.getSettings().setUseWideViewPort(true);

		WebChromeClient webChromeClient = new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view,  int progress) {
				// Every progress step shows the spinner, and reaching 100 stops it.
				mSwipeRefreshLayout.setRefreshing(true);
				if(progress == 100) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
			@Override
			public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
				// The orientation is ignored, so both entry points share one handler.
				this.onShowCustomView(view, callback);
			}

			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				// A second fullscreen request while one is shown is refused by reporting it hidden
				// to its callback.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}

				mCustomView = view;
				// Only an activity implementing VideoListener shows the view fullscreen; the
				// callback is stored either way.
				if (getActivity() instanceof VideoListener) {
					final VideoListener videoListener =  (VideoListener)getActivity();
					videoListener.showFullScreen(mCustomView);
				}
				mCustomViewCallback = callback;
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				// A hide with no prior show does nothing, so the null callback is never called.
				if (mCustomView != null) {
					if (getActivity() instanceof VideoListener) {
						final VideoListener videoListener =  (VideoListener)getActivity();
						videoListener.exitFullscreen(mCustomView);
					}
					// The view is hidden and released before the field is cleared, so the next
					// onShowCustomView is accepted.
					mCustomView.setVisibility(View.GONE);
					mCustomViewCallback.onCustomViewHidden();
					mCustomView = null;
				}
			}
		};
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load inside this WebView, and returning true marks the navigation as
				// handled here.
				view.loadUrl(url);
				return true;
			}
		});

		AdView adView = (AdView) view.findViewById(R.id.ad);
		// Layouts without an ad view skip the ad; the view is made visible only once an ad has
		// loaded.
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}  			
	
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
 
	@Override
	public void onPause() {
		super.onPause();
		if(mWebView!=null) {
			try {
				// Calls WebView.onPause through reflection; any exception is printed and the pause
				// carries on.
				Class.forName("android.webkit.WebView")
				.getMethod("onPause", (Class[]) null)
				.invoke(mWebView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mWebView!=null) {
			// Resumes what onPause paused.
			mWebView.onResume();
		}
	}

	@Override
	protected void openNews(int position) {
		// Stored before the offline check, so the favorite button follows the tapped item even
		// when no page loads.
		mCurrentRssItem = currentFlux.getItem(position);
		updateFavoriteButton();
		File feedFile = getActivity().getFileStreamPath(mMenu.rss_file);
		
		final ConnectivityManager conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline with a saved file, only a toast appears and no page loads; offline without a
		// file, the link is still loaded.
		if (conMgr.getActiveNetworkInfo() == null && feedFile.exists()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_connectivity_read_details), Toast.LENGTH_LONG).show();
		}
		else {
			final String link = mCurrentRssItem.getLink();
			if(link != null && !link.equals("")) {
				mWebView.loadUrl(link);
			}
		}
	}
	
	/**
	 * Update Favorite button state
	 */
	private void updateFavoriteButton() {
		// Shown from the first tap on; the icon follows the cache lookup by link, an outline star
		// when the link is not a favorite.
		mFavoriteButton.setVisibility(View.VISIBLE);
		if (mCurrentRssItem != null) {
			if (!CacheHelper.isFavorite(getActivity(), mCurrentRssItem.getLink())) {
				mFavoriteButton.setIcon(R.drawable.ic_action_toggle_star_outline);
			}
			else {
				mFavoriteButton.setIcon(R.drawable.ic_action_toggle_star);
			}
			mFavoriteButton.invalidate();
		}
	}
	
	// Long clicks open nothing in Tablet mode
	@Override
	public boolean onItemLongClick( AdapterView< ? > parent, final View view, final int position, long id) {
		// Returning false leaves the long tap unconsumed.
		return false;
	}

	// No option menu in Tablet mode
	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater){}
	
	@Override
	public void onClick(View v) {
        // Ignored until an item has been tapped.
        if (v.getId() == R.id.fgt_news_floating_button && mCurrentRssItem != null) {
            toggleFavorite(getActivity(), mCurrentRssItem, mMenu, mFavoriteButton);
        }
	}

	/**
	 * The cache entry looked up by link decides the toggle direction. The item's flag and the
	 * icon are then set to match. WebActivity's button toggles through here too.
	 */
	public static void toggleFavorite(Context context, RSSItem item, Menu menu, FloatingActionButton button) {
        // A link already in the cache is removed and gets the outline star; any other link is
        // added with the menu and gets the filled star.
        if(CacheHelper.isFavorite(context, item.getLink())) {
            item.setFavorite(false);
            CacheHelper.deleteFavorite(context, item);
            button.setIcon(R.drawable.ic_action_toggle_star_outline);
            Toast.makeText(context, R.string.favorite_removed, Toast.LENGTH_SHORT).show();
        }
        else {
            item.setFavorite(true);
            CacheHelper.addFavorite(context, item, menu);
            button.setIcon(R.drawable.ic_action_toggle_star);
            Toast.makeText(context, R.string.favorite_added, Toast.LENGTH_SHORT).show();
        }

        // Redraws the button with its new icon.
        button.invalidate();
	}
}

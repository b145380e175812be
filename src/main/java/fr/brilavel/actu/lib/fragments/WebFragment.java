/*
 * Fragment that loads a Menu's facebook url in a WebView, with an optional AdMob banner.
 * newInstance stores the menu and the ad flag as arguments, and onViewCreated reads them back, so
 * a recreated fragment rebuilds the same page. setData loads the page for another menu in the same
 * WebView. onBackPressed walks the WebView's history before letting the host act on the back
 * press.
 */
package fr.brilavel.actu.lib.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.abstracts.DataInterface;
import fr.brilavel.actu.lib.abstracts.WebNavigationInterface;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;

/**
 * Shows the web page (facebook url) of one Menu.
 */
public class WebFragment extends Fragment implements DataInterface, WebNavigationInterface
{
	/**
	 * Assigned in onViewCreated, so setData and onBackPressed may only be called once the view
	 * exists.
	 */
	private WebView mWebView;

	/**
	 * Menu and flag travel in the arguments bundle, which the framework keeps when it recreates
	 * the fragment.
	 */
	public static Fragment newInstance(Menu menu, boolean displayAd) {
		Fragment fragment = new WebFragment();
		fragment.setArguments(RequestManagerHelper.getWebFragmentBundle(menu, displayAd));
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_web, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mWebView = (WebView) view.findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links followed inside the page load in this WebView.
		mWebView.setWebViewClient(new WebViewClient());

		// The banner loads only when asked for, and shows once an ad has loaded.
		final AdView adView = (AdView) view.findViewById(R.id.web_ad);
		// When the flag is false no ad is requested and the banner keeps its layout visibility;
		// MainActivityTest expects it to stay GONE on the phone's web page.
		if (getArguments().getBoolean(RequestManagerHelper.DISPLAY_AD)) {
			adView.loadAd(new AdRequest.Builder().build());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}

		Menu menu = getArguments().getParcelable(RequestManagerHelper.MENU);
		setData(menu);
	}

	@Override
	public void setData(Menu menu) {
		// loadUrl adds to the WebView's history, so after a menu change back can still return to
		// the previous menu's page.
		mWebView.loadUrl(menu.facebook);
	}

	@Override
	public boolean onBackPressed() {
		// Returning true tells the caller the back press was used here; false leaves it to the
		// caller.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}

/*
 * Builds the Bundles and Intents that carry a Menu, an RSS item or feed, and flags between
 * screens, using the public constants below as extra names. Receivers must read extras with these
 * same keys. Menu travels as a Parcelable, while RSSFeed and RSSItem travel as Serializable
 * extras. The favorites screen is chosen from the is_tablet boolean resource, so one call serves
 * phones and tablets.
 */
package fr.brilavel.actu.lib.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.brilavel.actu.lib.DetailActivity;
import fr.brilavel.actu.lib.FavoriteActivity;
import fr.brilavel.actu.lib.FavoriteActivityTablet;
import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.WebActivity;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.rss.reader.parser.RSSFeed;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;

public class RequestManagerHelper {

	public static final String MENU = "MENU";
	public static final String RSS_ITEM = "RSS_ITEM";
	public static final String RSS_FEED = "RSS_FEED";
	public static final String NEWS_POSITION = "NEWS_POSITION";
	public static final String DISPLAY_AD = "DISPLAY_AD";

	/**
	 * Create a Bundle for NewsFragment attributes
	 * 
	 * @param menu
	 * @return Bundle
	 */
	public static Bundle getNewsFragmentBundle(Menu menu) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(MENU, menu);
		return bundle;
	}

	/**
	 * Create a Bundle for WebFragment attributes
	 * 
	 * @param menu
	 * @return Bundle
	 */
	public static Bundle getWebFragmentBundle(Menu menu, boolean displayAd) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(MENU, menu);
		// DISPLAY_AD travels in the same Bundle as the menu, so the fragment reads both from its
		// arguments.
		bundle.putBoolean(DISPLAY_AD, displayAd);
		return bundle;
	}

	public static Intent getWebActivityIntent(Context context, Menu menu, RSSItem item) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(RSS_ITEM, item);
		intent.putExtra(MENU, menu);
		return intent;
	}

	/**
	 * Passes the whole feed plus the chosen item's index under NEWS_POSITION rather than the
	 * single item, unlike getWebActivityIntent.
	 */
	public static Intent getDetailsActivityIntent(Context context, Menu menu, RSSFeed feed, int position) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(RSS_FEED, feed);
        intent.putExtra(MENU, menu);
        intent.putExtra(NEWS_POSITION, position);
		return intent;
	}

    public static Intent getFavoriteActivityIntent(Context context) {
        Intent intent = null;
        // is_tablet is a boolean resource, so its value can differ per device configuration
        // through resource qualifiers; true selects the tablet activity.
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            intent = new Intent(context, FavoriteActivityTablet.class);
        } else {
            intent = new Intent(context, FavoriteActivity.class);
        }
        return intent;
    }


}

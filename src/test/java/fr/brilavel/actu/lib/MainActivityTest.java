/*
 * Robolectric tests of the main screen, fed by AppRule's local feed server. They cover the drawer
 * built from menus.json and the settings checkboxes, the last-feed preference read as an index
 * into all menus, the news and web tabs with their icon tint, back walking the web page's history,
 * restoring from saved state, the about dialog and the ad banners. Most tests start through
 * app.startMain, which sets the activity up and settles pending work. The restore and banner tests
 * drive the activity controller by hand.
 */
package fr.brilavel.actu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import fr.brilavel.actu.lib.fragments.MainFragment;
import fr.brilavel.actu.lib.helpers.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void launchReadsMenusShowsLastFeedAndOpensDrawerOnFirstLaunchOnly() {
		// Preferences are empty here, so this counts as a first launch and the drawer opens by
		// itself.
		MainActivity first = app.startMain();
		// The drawer rows follow the order of menus.json.
		assertEquals(Arrays.asList("Sport", "Rugby", "Tech"),
				AppRule.texts((ListView) first.findViewById(R.id.left_drawer), R.id.textView));
		assertTrue(((DrawerLayout) first.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

		// Index 1 is Rugby, the second of all menus; the first run has already cleared the
		// first-launch flag, so the second launch keeps the drawer shut.
		PrefsHelper.setLastFeed(first, 1);
		MainActivity second = app.startMain();
		assertFalse(((DrawerLayout) second.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
		assertEquals("Rugby", second.getActionBar().getTitle());
	}

	@Test
	public void drawerListsEnabledMenusAndChoosingOneGivesItToBothPages() {
		// Writing false under the settings key disables Rugby before the screen starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(MainFragment.SETTINGS_ + "rugby", false).commit();
		MainActivity activity = app.startMain();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(Arrays.asList("Sport", "Tech"), AppRule.texts(drawer, R.id.textView));

		// Row 1 of the shortened drawer is Tech, yet the stored last feed is 2, Tech's index among
		// all menus.
		drawer.performItemClick(null, 1, 1);
		// Settle lets the Tech feed download and parse before the grid is read.
		app.settle();
		assertEquals(2, PrefsHelper.getLastFeed(activity));
		assertEquals(Arrays.asList("New phones go on sale", "City network gets faster"),
				AppRule.texts((GridView) activity.findViewById(R.id.rss_list_view), R.id.title));
		// The same choice reaches page 1, whose WebView now loads Tech's url.
		assertEquals("http://127.0.0.1:8080/tech.html",
				shadowOf((WebView) AppRule.page(activity, 1).getView().findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void lastFeedIsAnIndexIntoAllMenusNotADrawerRow() {
		// With Sport hidden the drawer rows are Rugby then Tech: index 1 into all menus is Rugby,
		// while drawer row 1 would be Tech, and the title shows Rugby.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(MainFragment.SETTINGS_ + "sport", false).commit();
		// Set by hand because no earlier launch has cleared the first-launch flag.
		PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
		PrefsHelper.setLastFeed(RuntimeEnvironment.getApplication(), 1);
		assertEquals("Rugby", app.startMain().getActionBar().getTitle());
	}

	@Test
	public void tabsSwitchPagesAndBackGoesBackInTheWebPageBeforeLeaving() {
		MainActivity activity = app.startMain();
		RadioButton tabNews = (RadioButton) activity.findViewById(R.id.tabNews);
		RadioButton tabWeb = (RadioButton) activity.findViewById(R.id.tabFacebook);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);

		// The web tab moves the pager to page 1, and its icon is tinted to 0xFF1565C0 while the
		// unchecked tab's icon comes out as 0xFF9E9E9E.
		tabWeb.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabWeb.isChecked());
		assertFalse(tabNews.isChecked());
		assertEquals(0xFF1565C0, iconColor(tabWeb));
		assertEquals(0xFF9E9E9E, iconColor(tabNews));
		WebView webView = (WebView) AppRule.page(activity, 1).getView().findViewById(R.id.webView);
		// The web page starts on the Sport url, Sport being the menu shown by default.
		assertEquals("http://127.0.0.1:8080/sport.html", shadowOf(webView).getLastLoadedUrl());

		// A link followed in the page
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8080/sport.html");
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8080/article.html");
		// The history holds two entries, so the first back is used by the page; after it the page
		// has nothing to go back to, and the second back finishes the activity.
		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		tabNews.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tabNews.isChecked());
		assertEquals(0xFF1565C0, iconColor(tabNews));
		assertEquals(0xFF9E9E9E, iconColor(tabWeb));
	}

	@Test
	public void pagesRestoredFromSavedStateTakeBackAndMenus() {
		Bundle state = new Bundle();
		// State saved by one activity is given to a second, which then adds no new MainFragment:
		// the restored fragment and its pages must still handle back and menu choice.
		Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(state);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		app.settle();
		activity.findViewById(R.id.tabFacebook).performClick();
		WebView webView = (WebView) AppRule.page(activity, 1).getView().findViewById(R.id.webView);
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8080/sport.html");
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8080/article.html");
		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		assertEquals("http://127.0.0.1:8080/tech.html", shadowOf(webView).getLastLoadedUrl());
	}

	/** The colour at the middle of the tab's icon, through its LightingColorFilter: channel * mul / 255 + add. */
	private static int iconColor(RadioButton tab) {
		BitmapDrawable icon = (BitmapDrawable) tab.getCompoundDrawables()[0];
		LightingColorFilter filter = (LightingColorFilter) icon.getColorFilter();
		int pixel = icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 2, icon.getBitmap().getHeight() / 2);
		int color = pixel & 0xFF000000;
		for (int shift = 0; shift < 24; shift += 8) {
			int channel = (pixel >> shift & 0xFF) * (filter.getColorMultiply() >> shift & 0xFF) / 255;
			color |= Math.min(255, channel + (filter.getColorAdd() >> shift & 0xFF)) << shift;
		}
		return color;
	}

	@Test
	public void uncheckingAMenuInSettingsRemovesItFromTheDrawerOnReturn() {
		MainActivity main = app.startMain();
		shadowOf(main).clickMenuItem(R.id.settings);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());

		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		CheckBoxPreference rugby = (CheckBoxPreference) settings.findPreference(MainFragment.SETTINGS_ + "rugby");
		assertEquals("Rugby", rugby.getTitle());
		assertTrue(rugby.isChecked());
		rugby.setChecked(false);

		// The box was unchecked through the preference itself; delivering the result to the main
		// screen makes it rebuild the drawer from the menus still enabled.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("Sport", "Tech"),
				AppRule.texts((ListView) main.findViewById(R.id.left_drawer), R.id.textView));
	}

	@Test
	public void aboutShowsVersionAuthorAndContact() {
		MainActivity main = app.startMain();
		shadowOf(main).clickMenuItem(R.id.about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Version, author and contact appear in one text view, one per line.
		assertEquals("Version: 1.0\nAuthor: The news team\nContact: contact@example.com",
				((TextView) dialog.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void bannerShowsOnceTheAdIsLoaded() {
		// Created and started only, so the banner is still GONE before any resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		MainActivity main = controller.get();
		View ad = main.findViewById(R.id.ad);
		assertEquals(View.GONE, ad.getVisibility());
		// After resume and settling, the ad load completes and the banner shows.
		controller.resume().visible();
		app.settle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The web page's own banner is for tablets only.
		assertEquals(View.GONE, AppRule.page(main, 1).getView().findViewById(R.id.web_ad).getVisibility());
	}
}

/*
 * Runs the main and favorites screens with the sw600dp qualifier, where a tapped item loads into a
 * WebView beside the grid instead of starting an activity. The tests check the favorite button,
 * pull-to-refresh and full-screen video on that page. They also check that the page pauses and
 * resumes with the activity, that long press and the offline menu are absent, and that the
 * favorites list loads a tapped link beside itself.
 */
package fr.brilavel.actu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;

import fr.brilavel.actu.lib.db.CacheHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletTest
{
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void tapShowsThePageBesideTheListWithFavoriteButtonRefreshAndFullScreenVideo() throws Exception {
		MainActivity main = app.startMain();
		View news = AppRule.page(main, 0).getView();
		GridView grid = (GridView) news.findViewById(R.id.rss_list_view);
		WebView webView = (WebView) news.findViewById(R.id.webView);
		View button = news.findViewById(R.id.fgt_news_floating_button);
		// The favorite button stays hidden until an item is loaded beside the grid.
		assertEquals(View.GONE, button.getVisibility());

		grid.performItemClick(null, 0, 0);
		String link = "http://127.0.0.1:8080/article.html?id=sport-1";
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, button.getVisibility());
		// The button toggles: the first click saves the link with a toast, and the second removes
		// it.
		button.performClick();
		assertTrue(CacheHelper.isFavorite(main, link));
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		button.performClick();
		assertFalse(CacheHelper.isFavorite(main, link));

		// The refresh listener is a private field of SwipeRefreshLayout, so reflection reads it to
		// run a pull; one WebView reload is expected.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(news.findViewById(R.id.webRefreshLayout))).onRefresh();
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// Showing a custom view attaches it to the decor view. Hiding it detaches the view and
		// calls the callback that was passed in.
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		View video = new View(main);
		final boolean[] hidden = new boolean[1];
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertSame(main.getWindow().getDecorView(), video.getParent());
		chrome.onHideCustomView();
		assertNull(video.getParent());
		assertTrue(hidden[0]);

		// On tablets a long press returns false and starts nothing, and the menu has no
		// watch_offline item.
		assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(shadowOf(main).getOptionsMenu().findItem(R.id.watch_offline));
		assertEquals(View.VISIBLE, news.findViewById(R.id.ad).getVisibility());
		assertEquals(View.VISIBLE, AppRule.page(main, 1).getView().findViewById(R.id.web_ad).getVisibility());
	}

	@Test
	public void pageBesideTheListPausesAndResumesWithTheScreen() {
		// setup brings the activity to resumed; pause then resume must reach the WebView beside
		// the list.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		WebView webView = (WebView) AppRule.page(controller.get(), 0).getView().findViewById(R.id.webView);
		controller.pause().resume();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
		assertTrue(shadowOf(webView).wasOnResumeCalled());
	}

	@Test
	public void favoritesListShowsTheTappedItemBesideIt() {
		MainActivity main = app.startMain();
		// The favorites menu item opens the tablet favorites screen. A favorite is added before
		// the screen is built, so its list has one row to tap.
		shadowOf(main).clickMenuItem(R.id.favorite);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FavoriteActivityTablet.class.getName(), intent.getComponent().getClassName());

		CacheHelper.addFavorite(main, FavoritesTest.favorite("http://127.0.0.1:8080/article.html?id=1"), null);
		FavoriteActivityTablet favorites = Robolectric.buildActivity(FavoriteActivityTablet.class, intent).setup().get();
		((GridView) favorites.findViewById(R.id.favorite_list_view)).performItemClick(null, 0, 0);
		assertEquals("http://127.0.0.1:8080/article.html?id=1",
				shadowOf((WebView) favorites.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}

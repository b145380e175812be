/*
 * Robolectric tests of the favorites, run against AppRule's local feed server. One opens the first
 * news from the main grid, builds WebActivity from the started intent and presses the favorite
 * button twice, checking the toast, the stored state, the stored menu name and the icon after each
 * press. The other opens the favorites list from the menu and adds favorites straight through
 * CacheHelper. It shows the list takes in a new favorite only after a pause and resume, then taps
 * it and checks the intent sent to WebActivity.
 */
package fr.brilavel.actu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import fr.brilavel.actu.lib.db.CacheHelper;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest
{
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * Builds just what the favorite store needs here: a link, with the favorite flag set.
	 */
	static RSSItem favorite(String link) {
		RSSItem item = new RSSItem();
		item.setLink(link);
		item.setFavorite(true);
		return item;
	}

	@Test
	public void webPageButtonAddsAndRemovesTheFavorite() {
		MainActivity main = app.startMain();
		((GridView) main.findViewById(R.id.rss_list_view)).performItemClick(null, 0, 0);
		// Robolectric does not start the next activity by itself, so the started intent is handed
		// to a new activity controller.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// First item of the Sport feed served from stubs/feeds; Sport is the menu shown on a first
		// launch.
		String link = "http://127.0.0.1:8080/article.html?id=sport-1";
		assertEquals(link, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		ImageView button = (ImageView) web.findViewById(R.id.act_web_floating_button);

		button.performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		assertTrue(CacheHelper.isFavorite(web, link));
		// The menu name was saved with the item, because WebActivity opened from the main screen
		// gets the Sport menu.
		assertEquals("Sport", CacheHelper.getFavorites(web).get(0).getMenuName());
		assertEquals(R.drawable.ic_action_toggle_star, shadowOf(button.getDrawable()).getCreatedFromResId());

		button.performClick();
		assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
		assertFalse(CacheHelper.isFavorite(web, link));
		assertEquals(R.drawable.ic_action_toggle_star_outline, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuOpensTheFavoritesListReadAgainOnEachShowAndATapOpensTheItem() {
		MainActivity main = app.startMain();
		shadowOf(main).clickMenuItem(R.id.favorite);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());

		// Added before FavoriteActivity is built, so its first onResume already reads one
		// favorite.
		CacheHelper.addFavorite(main, favorite("http://127.0.0.1:8080/article.html?id=1"), null);
		ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class, intent).setup();
		GridView grid = (GridView) controller.get().findViewById(R.id.favorite_list_view);
		assertEquals(1, grid.getAdapter().getCount());

		CacheHelper.addFavorite(main, favorite("http://127.0.0.1:8080/article.html?id=2"), null);
		// The pause and resume cycle runs onResume again, which reads the store afresh: the count
		// goes from 1 to 2.
		controller.pause().resume();
		assertEquals(2, grid.getAdapter().getCount());

		// Position 1 holds the second favorite added, as the link asserted below shows.
		grid.performItemClick(null, 1, 1);
		Intent web = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8080/article.html?id=2",
				((RSSItem) web.getSerializableExtra(RequestManagerHelper.RSS_ITEM)).getLink());
		// Matches FavoriteActivity.openFavorite, which passes a null menu.
		assertNull(web.getParcelableExtra(RequestManagerHelper.MENU));
	}
}

/*
 * Drives the main screen and the details screen under Robolectric through an AppRule that starts
 * MainActivity, settles pending work and sets per-path status codes and aliases for the local feed
 * server. Each test checks what the user would see: grid titles, toasts and the intent started by
 * a tap. Saved feed files are read back with RssUtil to prove that each download is also written
 * to disk. The tests cover the fresh feed, a failed download, offline use and the details pager.
 */
package fr.brilavel.actu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import fr.brilavel.actu.lib.fragments.NewsFragment;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.RssUtil;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest
{
	/**
	 * Titles of the sport feed in feed order, expected both from a fresh download and from its
	 * saved copy.
	 */
	private static final List<String> SPORT = Arrays.asList("Late goal settles the derby", "Relay team breaks the national record");

	@Rule
	public final AppRule app = new AppRule();

	/**
	 * Collects the text of each R.id.title view in the news grid; an empty grid yields an empty
	 * list, which the failure tests check by size.
	 */
	private static List<String> titles(MainActivity activity) {
		return AppRule.texts((GridView) activity.findViewById(R.id.rss_list_view), R.id.title);
	}

	@Test
	public void feedOfEachParserIsShownSavedAndReloadedOnPull() {
		// Starting the activity loads the first menu's feed, and the test expects it to be saved
		// as sport.rss with its two items.
		MainActivity activity = app.startMain();
		assertEquals(SPORT, titles(activity));
		assertEquals(2, RssUtil.readFeed(activity, "sport.rss").getItemCount());

		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		// The drawer tap at position 1 switches to the rugby feed; settling first lets the
		// download finish before the grid is read.
		app.settle();
		assertEquals(Arrays.asList("Scrum half named captain", "Cup final moved to Sunday"), titles(activity));
		assertEquals(2, RssUtil.readFeed(activity, "rugby.rss").getItemCount());

		// Pointing the rugby path at the tech feed makes the pull return new titles, which proves
		// the refresh downloads again instead of rereading rugby.rss.
		app.alias.put("/rugby.xml", "/tech.xml");
		((NewsFragment) AppRule.page(activity, 0)).onRefresh();
		// A tap after the download but before the list shows it opens the item on screen.
		app.executor.runAll();
		((GridView) activity.findViewById(R.id.rss_list_view)).performItemClick(null, 1, 1);
		// runAll has finished the download but the grid is not yet redrawn, so a tap at position 1
		// must open the on-screen rugby-2 item, not the second tech item.
		assertEquals("http://127.0.0.1:8080/article.html?id=rugby-2", ((RSSItem) shadowOf(activity)
				.getNextStartedActivity().getSerializableExtra(RequestManagerHelper.RSS_ITEM)).getLink());
		// Settling delivers the refreshed list, and the grid now shows the tech titles.
		app.settle();
		assertEquals(Arrays.asList("New phones go on sale", "City network gets faster"), titles(activity));
	}

	@Test
	public void failedDownloadShowsTheSavedCopyOrAnError() {
		// The first launch fails with status 500 and has no saved copy, so the grid stays empty
		// and the error toast is shown.
		app.status.put("/sport.xml", 500);
		assertEquals(0, titles(app.startMain()).size());
		assertEquals("The feed could not be loaded", ShadowToast.getTextOfLatestToast());

		// A successful start writes sport.rss, so the next failing start falls back to the saved
		// titles.
		app.status.clear();
		app.startMain();
		app.status.put("/sport.xml", 500);
		assertEquals(SPORT, titles(app.startMain()));
	}

	@Test
	public void offlineWithNoSavedCopySaysSo() {
		// Offline with nothing saved, the test expects an empty grid and a toast that says so.
		AppRule.goOffline();
		assertEquals(0, titles(app.startMain()).size());
		assertEquals("No connection and no saved copy of this feed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOpensTheWebPageOrOfflineTheSavedDetails() {
		MainActivity activity = app.startMain();
		GridView grid = (GridView) activity.findViewById(R.id.rss_list_view);
		// Online, a tap at position 1 opens WebActivity with the sport-2 item as a serializable
		// extra.
		grid.performItemClick(null, 1, 1);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8080/article.html?id=sport-2",
				((RSSItem) web.getSerializableExtra(RequestManagerHelper.RSS_ITEM)).getLink());

		// After the online start above saved the feed, an offline start shows the saved copy. A
		// tap then opens DetailActivity at position 1 instead of the web page.
		AppRule.goOffline();
		MainActivity offline = app.startMain();
		assertEquals("No connection: showing the saved copy", ShadowToast.getTextOfLatestToast());
		assertEquals(SPORT, titles(offline));
		((GridView) offline.findViewById(R.id.rss_list_view)).performItemClick(null, 1, 1);
		Intent detail = shadowOf(offline).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra(RequestManagerHelper.NEWS_POSITION, -1));
		assertEquals("No connection: reading the saved copy", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void detailsShowTheNewsWithStickyTitleWeblinkAndShare() {
		MainActivity main = app.startMain();
		GridView grid = (GridView) main.findViewById(R.id.rss_list_view);
		// A long press opens the details at the pressed position, while the watch_offline menu
		// item opens them at position 0.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		Intent longPress = shadowOf(main).getNextStartedActivity();
		assertEquals(1, longPress.getIntExtra(RequestManagerHelper.NEWS_POSITION, -1));
		shadowOf(main).clickMenuItem(R.id.watch_offline);
		Intent offline = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), offline.getComponent().getClassName());
		assertEquals(0, offline.getIntExtra(RequestManagerHelper.NEWS_POSITION, -1));

		// Only the second item's image answers 404, so page 0 keeps its image and hides the bar
		// background and sticky title, while page 1 shows the fallback.
		app.status.put("/sport2.png", 404);
		DetailActivity details = Robolectric.buildActivity(DetailActivity.class, offline).setup().get();
		app.settle();
		View page = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		assertEquals(SPORT.get(0), ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("The home side won one to nil after a goal in the last minute.",
				((TextView) page.findViewById(R.id.desc)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.image).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.action_bar_background).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.sticky).getVisibility());

		// Scrolling the page's scroll view down by 1000 pixels brings the sticky title into view.
		page.findViewById(R.id.sv).scrollTo(0, 1000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.sticky).getVisibility());

		page.findViewById(R.id.weblink).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// The share menu starts a chooser whose wrapped intent carries the title, the link and a
		// closing line, separated by newlines.
		shadowOf(details).clickMenuItem(R.id.share);
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(SPORT.get(0) + "\nhttp://127.0.0.1:8080/article.html?id=sport-1\nShared from News",
				share.getStringExtra(Intent.EXTRA_TEXT));

		((android.support.v4.view.ViewPager) details.findViewById(R.id.pager)).setCurrentItem(1);
		// Moving the pager to page 1 and settling runs its failed image load, so the image hides
		// and the bar background shows.
		app.settle();
		View failed = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
		assertEquals(View.GONE, failed.findViewById(R.id.image).getVisibility());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.action_bar_background).getVisibility());
	}
}

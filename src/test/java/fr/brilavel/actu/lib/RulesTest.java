/*
 * Checks the rules under the screens without driving MainActivity. The two DOM parsers read the
 * local feeds, and RssUtil writes feeds and reads them back. CacheHelper stores favorites, and
 * Menu is rebuilt from a parcel and from partial JSON. Two view cases are also covered: the
 * details layout of a menu without images, and an image load that ends after the view got another
 * image. Tests share one application context for files and the favorites database, and AppRule
 * settles posted work where a test needs it.
 */
package fr.brilavel.actu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Parcel;
import android.view.View;

import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.db.CacheHelper;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.RssUtil;
import fr.brilavel.actu.lib.rss.reader.parser.DOMParserLequipe;
import fr.brilavel.actu.lib.rss.reader.parser.DOMParserRugby365;
import fr.brilavel.actu.lib.rss.reader.parser.RSSFeed;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;
import fr.brilavel.actu.lib.views.AsyncImageView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * The application context owns the private feed files and the favorites database that these
	 * tests write.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void parsersReadCdataDatesEnclosuresAndImagesOfTheirFeeds() throws Exception {
		// Saving sport-2 as a favorite before parsing shows that the parser marks items whose link
		// is already a favorite, as checked on the second item.
		CacheHelper.addFavorite(context, FavoritesTest.favorite("http://127.0.0.1:8080/article.html?id=sport-2"), null);
		RSSFeed sport = new DOMParserLequipe().parseXml(context, "http://127.0.0.1:8080/sport.xml");
		RSSItem first = sport.getItem(0);
		assertEquals("Late goal settles the derby", first.getTitle());
		assertEquals("Tue, 15 Dec 2026 20:45:00", first.getDate());
		assertEquals("http://127.0.0.1:8080/sport1.png", first.getWebImage());
		assertEquals("The home side won one to nil after a goal in the last minute.", first.getWebDescription().trim());
		assertFalse(first.isFavorite());
		RSSItem second = sport.getItem(1);
		// The sport parser gives the first item a web image and the second an image with an empty
		// web image, so the two getters come from different feed fields.
		assertEquals("http://127.0.0.1:8080/sport2.png", second.getImage());
		assertEquals("", second.getWebImage());
		assertTrue(second.isFavorite());

		// The rugby parser keeps its own date layout and fills both image getters with the same
		// value; an item without an image gets an empty string.
		RSSFeed rugby = new DOMParserRugby365().parseXml(context, "http://127.0.0.1:8080/rugby.xml");
		assertEquals(2, rugby.getItemCount());
		assertEquals("2026-12-15 17:30:00", rugby.getItem(0).getDate());
		assertEquals("http://127.0.0.1:8080/rugby1.png", rugby.getItem(0).getWebImage());
		assertEquals("http://127.0.0.1:8080/rugby1.png", rugby.getItem(0).getImage());
		assertEquals("The coach picked the scrum half to lead the side this season.", rugby.getItem(0).getDescription());
		assertEquals("", rugby.getItem(1).getImage());

		// Item children with no white space between them
		File compact = File.createTempFile("compact", ".xml");
		// The pubDate carries a +0100 offset, and the expected date drops it, as the sport
		// parser's dates do.
		Files.write(compact.toPath(), ("<rss><channel><item><title>A</title><link>L</link>"
				+ "<pubDate>Tue, 15 Dec 2026 20:45:00 +0100</pubDate></item></channel></rss>").getBytes("UTF-8"));
		// parseXml also takes a file URI, so this hand-built feed needs no server.
		RSSItem item = new DOMParserRugby365().parseXml(context, compact.toURI().toString()).getItem(0);
		assertEquals("A", item.getTitle());
		assertEquals("Tue, 15 Dec 2026 20:45:00", item.getDate());
	}

	@Test
	public void rssUtilReadsBackWhatItWroteAndNullForAMissingOrBrokenFile() throws Exception {
		// A missing file gives null rather than an exception, and a file holding plain text also
		// gives null below.
		assertNull(RssUtil.readFeed(context, "missing.rss"));
		RSSFeed feed = new DOMParserLequipe().parseXml(context, "http://127.0.0.1:8080/tech.xml");
		RssUtil.writeFeed(context, feed, "tech.rss");
		assertEquals("City network gets faster", RssUtil.readFeed(context, "tech.rss").getItem(1).getTitle());

		FileOutputStream out = context.openFileOutput("broken.rss", Context.MODE_PRIVATE);
		out.write("not a feed".getBytes("UTF-8"));
		out.close();
		assertNull(RssUtil.readFeed(context, "broken.rss"));
	}

	@Test
	public void duplicateLinksAreNotOneFavoriteAndAreDeletedTogether() {
		String link = "http://127.0.0.1:8080/article.html?id=1";
		// Adding the same link twice stores two rows, and isFavorite then answers false.
		// deleteFavorite removes every row with that link.
		CacheHelper.addFavorite(context, FavoritesTest.favorite(link), "Sport", R.drawable.sport);
		assertTrue(CacheHelper.isFavorite(context, link));
		CacheHelper.addFavorite(context, FavoritesTest.favorite(link), "Sport", R.drawable.sport);
		assertFalse(CacheHelper.isFavorite(context, link));
		assertEquals(2, CacheHelper.getFavorites(context).size());

		CacheHelper.deleteFavorite(context, FavoritesTest.favorite(link));
		assertEquals(0, CacheHelper.getFavorites(context).size());
	}

	@Test
	public void favoriteSavedAgainWithoutMenuKeepsItsMenuNameAndPlaceholder() {
		// The item read back carries its menu name and placeholder, so saving it again with a null
		// menu keeps both.
		CacheHelper.addFavorite(context, FavoritesTest.favorite("http://127.0.0.1:8080/article.html?id=1"), "Rugby", R.drawable.rugby);
		RSSItem read = CacheHelper.getFavorites(context).get(0);
		CacheHelper.deleteFavorite(context, read);
		CacheHelper.addFavorite(context, read, null);
		RSSItem again = CacheHelper.getFavorites(context).get(0);
		assertEquals("Rugby", again.getMenuName());
		assertEquals(R.drawable.rugby, again.getPlaceholder());
	}

	@Test
	public void menuTravelsThroughAParcelAndDefaultsMissingJsonKeys() throws Exception {
		// Index 2 is the tech menu. setDataPosition(0) rewinds the parcel so that createFromParcel
		// reads from its start.
		Menu tech = MainActivity.getMenus(context).get(2);
		Parcel parcel = Parcel.obtain();
		tech.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Menu copy = Menu.CREATOR.createFromParcel(parcel);
		assertEquals("tech.rss", copy.rss_file);
		assertEquals(R.drawable.tech, copy.image_id);
		assertEquals("http://127.0.0.1:8080/tech.html", copy.facebook);
		assertEquals(2, copy.position);
		assertTrue(copy.disable_image);

		// JSON with only an id gives position -1, a zero parser and image id, images enabled and
		// an empty URL.
		Menu bare = new Menu(context, new JSONObject("{\"id\":\"unknown\"}"));
		assertEquals(-1, bare.position);
		assertEquals(0, bare.parser_id);
		assertFalse(bare.disable_image);
		assertEquals(0, bare.image_id);
		assertEquals("", bare.url);
	}

	@Test
	public void detailsOfAMenuWithoutImagesShowTheBarAndStickyTitleAtOnce() throws Exception {
		// The tech menu has disable_image set, so its details show the bar background and sticky
		// title without any scroll.
		Menu tech = MainActivity.getMenus(context).get(2);
		RSSFeed feed = new DOMParserLequipe().parseXml(context, "http://127.0.0.1:8080/sport.xml");
		DetailActivity details = Robolectric.buildActivity(DetailActivity.class,
				RequestManagerHelper.getDetailsActivityIntent(context, tech, feed, 0)).setup().get();
		View page = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.action_bar_background).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.sticky).getVisibility());
	}

	@Test
	public void imageLoadEndingAfterTheRowGotAnotherImageDoesNotShow() {
		// setUrl starts a load, and setImageResource replaces the image before that load settles.
		// The finished load must not overwrite the resource drawable.
		AsyncImageView view = new AsyncImageView(context, null);
		view.setUrl("http://127.0.0.1:8080/sport1.png");
		view.setImageResource(R.drawable.sport);
		app.settle();
		assertEquals(R.drawable.sport, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}

/*
 * Pages through the items of one feed, each page a DetailFragment made for the menu and the item
 * at that position. The feed and the menu come from the launching intent's extras, read under
 * RequestManagerHelper's keys. The page count is the feed's item count, so page i always shows
 * feed item i. The first page shown is the intent's news position, or 0 when the intent has none.
 */
package fr.brilavel.actu.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import fr.brilavel.actu.lib.animations.NewsDetailsPagerTransformer;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.fragments.DetailFragment;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.parser.RSSFeed;

/**
 * Pages through the details of every item of a feed, opening at the chosen one.
 */
public class DetailActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail);

		final RSSFeed feed = (RSSFeed) getIntent().getSerializableExtra(RequestManagerHelper.RSS_FEED);
		final Menu menu = getIntent().getParcelableExtra(RequestManagerHelper.MENU);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setPageTransformer(true, new NewsDetailsPagerTransformer());
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Fragments are made on demand, one per position, from the final feed and menu
				// locals the adapter captured in onCreate.
				return DetailFragment.newInstance(menu, feed.getItem(position));
			}

			@Override
			public int getCount() {
				return feed.getItemCount();
			}
		});
		// Only on a fresh start: after recreation the pager brings back its own current page, and
		// setting it here would jump back to the position the intent first asked for.
		if (savedInstanceState == null) {
			pager.setCurrentItem(getIntent().getIntExtra(RequestManagerHelper.NEWS_POSITION, 0));
		}
	}
}

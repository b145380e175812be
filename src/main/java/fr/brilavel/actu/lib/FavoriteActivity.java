/*
 * Lists the saved favorites in a grid and opens the one tapped. The adapter is filled from
 * CacheHelper in onResume and not in onCreate, so it is empty until the first resume and is read
 * again on every later one. getLayoutId and openFavorite are the two hooks a subclass overrides to
 * use another layout or to show the chosen item another way.
 */
package fr.brilavel.actu.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import fr.brilavel.actu.lib.adapters.FavoriteMediasAdapter;
import fr.brilavel.actu.lib.db.CacheHelper;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;

/**
 * Lists the saved favorites. A tap opens the news in WebActivity.
 */
public class FavoriteActivity extends Activity
{
	private FavoriteMediasAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		// Created before the click listener below reads from it; it holds no data until onResume
		// runs.
		mAdapter = new FavoriteMediasAdapter(this);
		GridView gridView = (GridView) findViewById(R.id.favorite_list_view);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFavorite(mAdapter.getItem(position));
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.act_favorite;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again each time, since favorites change in WebActivity.
		mAdapter.setData(CacheHelper.getFavorites(this));
	}

	/**
	 * The menu passed is null, so the intent carries no menu extra; FavoritesTest checks exactly
	 * that on the started intent.
	 */
	protected void openFavorite(RSSItem item) {
		startActivity(RequestManagerHelper.getWebActivityIntent(this, null, item));
		// Must come right after startActivity to apply to that transition.
		overridePendingTransition(R.anim.activity_in_right, R.anim.no_animation);
	}
}

/*
 * Shows one RSS item on its own screen: a title, an optional header image, the description and a
 * link that opens the item's web page. newInstance packs the item and its menu into the arguments,
 * onCreate reads them back, and onCreateView binds the views and chooses the image source. As the
 * scroll view reports movement, onScrollChanged either pins a sticky copy of the title under the
 * action bar or moves the image at half the scroll speed. The sticky flag and the image offset are
 * saved and restored when the fragment is recreated, and the options menu offers sharing through a
 * chooser.
 */
package fr.brilavel.actu.lib.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;
import fr.brilavel.actu.lib.views.AsyncImageView;
import fr.brilavel.actu.lib.views.ObservableScrollView;

public class DetailFragment extends Fragment implements
		ObservableScrollView.Callbacks{

	/**
	 * The item and menu go into the argument Bundle so they come back when the fragment is
	 * recreated; onCreate reads them under the same two keys, so the keys must stay in step.
	 */
	public static Fragment newInstance(Menu menu, RSSItem rssItem) {
		Fragment fragment = new DetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("RSS_ITEM", rssItem);
		args.putParcelable("MENU", menu);
		fragment.setArguments(args);
		return fragment;
	}

	private Menu mMenu;
	private RSSItem currentRssItem;

	// Layout datas
	private TextView mTitle;
	private TextView mTitleSticky;
	private AsyncImageView mImage;
	private ObservableScrollView mScrollView;
	private View mSticky;
	private View mActionBarBg;
	/**
	 * Action bar height in pixels, read once in onCreate; onScrollChanged compares the title's
	 * on-screen top against it.
	 */
	private float ACTION_BAR_SIZE;
	/**
	 * True while the sticky title bar is shown; it is saved in onSaveInstanceState so that
	 * recreation restores the same state.
	 */
	private boolean mIsSticky = false;

	private String IS_STICKY = "is_sticky";
	private String IMAGE_TRANSLATION = "image_translation";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		currentRssItem = (RSSItem) getArguments().getSerializable("RSS_ITEM");
		mMenu = getArguments().getParcelable("MENU");
		ACTION_BAR_SIZE = getResources().getDimensionPixelSize(
				R.dimen.abc_action_bar_default_height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fgt_detail, container, false);

		// We define datas
		mActionBarBg = root.findViewById(R.id.action_bar_background);
		mTitle = (TextView) root.findViewById(R.id.title);
		mTitleSticky = (TextView) root.findViewById(R.id.title_sticky);
		mSticky = root.findViewById(R.id.sticky);
		mImage = (AsyncImageView) root.findViewById(R.id.image);
		TextView desc = (TextView) root.findViewById(R.id.desc);
		TextView weblink = (TextView) root.findViewById(R.id.weblink);
		mScrollView = (ObservableScrollView) root.findViewById(R.id.sv);
		// The callback is registered only after every view field above is assigned, because
		// onScrollChanged reads mTitle, mSticky and mImage.
		mScrollView.addCallbacks(this);

		// Set datas
		mTitle.setText(currentRssItem.getTitle());
		mTitleSticky.setText(currentRssItem.getTitle());

		// Once the image is loaded, show either the image or the action bar
		// background
		mImage.setOnImageLoadedListener(new AsyncImageView.OnImageLoadedListener() {

			@Override
			public void onImageLoaded(AsyncImageView view,
					String url, boolean success) {
				// When loading fails, the image view is hidden and the action bar background takes
				// its place, so the header is never left blank.
				if (success) {
					mActionBarBg.setVisibility(View.GONE);
				} else {
					mImage.setVisibility(View.GONE);
					mActionBarBg.setVisibility(View.VISIBLE);
				}
			}
		});

		// The web image is tried first, then the plain image; if the menu disables images or both
		// are empty, the image is hidden and hasImage becomes false.
		boolean hasImage = true;
		if (!mMenu.disable_image
				&& !TextUtils.isEmpty(currentRssItem.getWebImage())) {
			mImage.setUrl(currentRssItem.getWebImage());
		} else if (!mMenu.disable_image
				&& !TextUtils.isEmpty(currentRssItem.getImage())) {
			mImage.setUrl(currentRssItem.getImage());
		} else {
			mImage.setVisibility(View.GONE);
			hasImage = false;
		}

		// We prepare the action bar
		initActionBar(hasImage);

		// A null or empty description falls back to the web description.
		if (currentRssItem.getDescription() == null
				|| currentRssItem.getDescription().equals("")) {
			desc.setText(currentRssItem.getWebDescription().trim());
		} else {
			desc.setText(currentRssItem.getDescription().trim());
		}
		weblink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = currentRssItem.getLink();
				// With a null or empty link the tap does nothing.
				if (link != null && !link.equals("")) {
					Intent intent = RequestManagerHelper.getWebActivityIntent(
							getActivity(), mMenu, currentRssItem);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activity_in_right, R.anim.no_animation);
				}
			}
		});

		// The translation is read with no default, so a missing key gives 0 and the image returns
		// to its rest position.
		if (savedInstanceState != null) {
			mIsSticky = savedInstanceState.getBoolean(IS_STICKY, false);
			if (mIsSticky) {
				mSticky.setVisibility(View.VISIBLE);
			}
			float imageTranslation = savedInstanceState
					.getFloat(IMAGE_TRANSLATION);
			mImage.setTranslationY(imageTranslation);
		}
		return root;
	}

	/**
	 * Without an image there is nothing to scroll past, so the background and the sticky title are
	 * shown from the start; with an image, both wait for the load result and the scroll position.
	 */
	private void initActionBar(boolean hasImage) {
		if (!hasImage) {
			mActionBarBg.setVisibility(View.VISIBLE);
			mSticky.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(IS_STICKY, mIsSticky);
		outState.putFloat(IMAGE_TRANSLATION, mImage.getTranslationY());
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu,
			MenuInflater inflater) {
		MenuInflater mi = getActivity().getMenuInflater();
		mi.inflate(R.menu.menu_news_details, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
		if (item.getItemId() == R.id.share) {
			startActivity(createShareIntent());
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	/**
	 * The send_message string is a format whose placeholders receive the title, the link and the
	 * app name, in that order.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");

		Resources res = getResources();
		String appName = res.getString(R.string.app_name);
		String sendMessage = res.getString(R.string.send_message);
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						String.format(sendMessage, currentRssItem.getTitle(),
								currentRssItem.getLink(), appName));
		return Intent.createChooser(shareIntent, res.getString(R.string.share));
	}

	@Override
	public void onScrollChanged(int deltaX, int deltaY) {
		int scrollY = mScrollView.getScrollY();
		float titlePosition = mTitle.getTop();
		// Example: with the title's top at 600 px and an action bar of 168 px, the title turns
		// sticky once scrollY reaches 433 (600 - 433 = 167 < 168). Below that, scrollY 200 moves
		// the image down by 100 px, which gives a parallax effect. While sticky, the translation
		// is not updated.
		if (titlePosition - scrollY < ACTION_BAR_SIZE) {
			// the title, beneath the header, should be
			// fixed to the top of the screen
			mSticky.setVisibility(View.VISIBLE);
			mIsSticky = true;
		} else {
			// the title's top should track the header's bottom
			mSticky.setVisibility(View.GONE);
			mIsSticky = false;
			mImage.setTranslationY(scrollY * 0.5f);
		}
	}

}

/*
 * Builds the main screen: a navigation drawer of the feeds the user has enabled, a two-page
 * ViewPager with News and Facebook radio tabs, an optional banner ad, and an action bar whose
 * title follows the drawer. The feed list comes from the arguments. menuPositionList maps drawer
 * rows to indexes in that list after filtering by preferences, and it is rebuilt when the settings
 * activity returns. Picking a row stores it as the last feed, records its title and icon in
 * ActionBarHelper, and hands the menu to the pager adapter. ActionBarHelper shows the activity
 * title while the drawer is open and the remembered feed title once it closes.
 */
package fr.brilavel.actu.lib.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fr.brilavel.actu.lib.PreferencesActivity;
import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.adapters.MainPagerAdapter;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.helpers.PrefsHelper;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * Preference key prefix: each menu's visibility is stored as a boolean under this prefix plus
	 * the menu id, and a missing key counts as visible.
	 */
	public static final String SETTINGS_ = "settings_";
	/**
	 * Request code for the settings activity; onActivityResult matches on it.
	 */
	final private int RESULT_SETTINGS = 1;

	
	// Fragment data
	private Menu mMenu;
	/**
	 * Maps each drawer row to an index in mListMenus. Example: with four menus and the second one
	 * disabled, the list is [0, 2, 3], so row 1 maps to menu 2.
	 */
	private List<Integer> menuPositionList;

	// layout datas
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private ViewPager mViewPager;
	private ActionBarDrawerToggle mDrawerToggle;
	private RadioButton mTabNews;
	private RadioButton mTabFacebook;
	private int TAB_COLOR_SELECTED;
	private int TAB_COLOR_UNSELECTED;

	private ListDrawerAdapter mDrawerListAdapter;
	private ArrayList<Menu> mListMenus;
	private MainPagerAdapter mMainPagerAdapter;

	private ActionBarHelper mActionBarHelper;
	/**
	 * Full-list index of the last feed picked in the drawer; it stays -1 until a row is clicked.
	 */
	private int mSelectedActuPosition = -1;

	
	public static MainFragment newInstance(ArrayList<Menu> listMenus) {
		MainFragment f = new MainFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("MENU", listMenus);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance is retained, so fields such as mListMenus and the adapters survive
		// configuration changes, while onCreateView still runs again and rebinds every view.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		TAB_COLOR_SELECTED = getResources().getColor(
				R.color.tab_text_color_selected);
		TAB_COLOR_UNSELECTED = getResources().getColor(
				R.color.tab_text_color_unselected);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View root = inflater.inflate(getLayoutId(), container, false);

		// All the data required
		mListMenus = getArguments().getParcelableArrayList("MENU");
		// The stored last feed is a full-list index, as written by DrawerItemClickListener, so it
		// indexes mListMenus directly and not menuPositionList.
		mMenu = mListMenus.get(PrefsHelper.getLastFeed(getActivity()));

		// We define datas
		mDrawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
		mDrawerListView = (ListView) root.findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerListener(new MenuDrawerListener());
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		// We create the drawer
		updateMenu();
		mDrawerListAdapter = new ListDrawerAdapter(getActivity());
		mDrawerListView.setAdapter(mDrawerListAdapter);
		mDrawerListView.setOnItemClickListener(new DrawerItemClickListener());
		mDrawerListView.setCacheColorHint(0);
		mDrawerListView.setScrollingCacheEnabled(false);
		mDrawerListView.setScrollContainer(false);
		mDrawerListView.setFastScrollEnabled(true);
		mDrawerListView.setSmoothScrollbarEnabled(true);

		// We create the action bars
		mActionBarHelper = createActionBarHelper();
		// init records the activity title and launcher icon as the first remembered values;
		// onStart then replaces them with the current feed's.
		mActionBarHelper.init();
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.drawable.ic_navigation_drawer, R.string.app_name,
				R.string.app_name);
		// Aligns the toggle's indicator with whether the drawer is open right now.
		mDrawerToggle.syncState();

		// We get views in the layout and set datas
		mViewPager = (ViewPager) root.findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(this);

		boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		mMainPagerAdapter = new MainPagerAdapter(getChildFragmentManager(),
				mMenu, isTablet);
		mViewPager.setAdapter(mMainPagerAdapter);

		mTabNews = (RadioButton) root.findViewById(R.id.tabNews);
		mTabNews.setOnClickListener(this);
		// News starts checked to match page 0 of the pager, and Facebook starts unchecked.
		setTabSelected(mTabNews, true);

		mTabFacebook = (RadioButton) root.findViewById(R.id.tabFacebook);
		mTabFacebook.setOnClickListener(this);
		setTabSelected(mTabFacebook, false);

		final AdView adView = (AdView) root.findViewById(R.id.ad);
		// The ad view may be absent from the layout in use; when present, it is shown only after
		// an ad has loaded.
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});
		}

		return root;
	}

	/**
	 * Protected so that a subclass can supply another layout, which must still contain every id
	 * looked up in onCreateView.
	 */
	protected int getLayoutId() {
		return R.layout.fgt_main;
	}

	@Override
	public void onStart() {
		super.onStart();

		mActionBarHelper.setTitle(mMenu.name);
		mActionBarHelper.setIcon(mMenu.image_id);

		// On first launch, the drawer opens to reveal the feeds and the flag is cleared. Otherwise
		// the remembered title and icon are applied directly, because no drawer-close event will
		// do it.
		if (PrefsHelper.getFirstLaunch(getActivity())) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
			PrefsHelper.setFirstLaunch(getActivity(), false);
		} else {
			mActionBarHelper.onDrawerClosed();
		}
	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu,
			MenuInflater inflater) {
		MenuInflater mi = getActivity().getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		super.onCreateOptionsMenu(menu, mi);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;

		// The drawer toggle handles the home button first; only items it does not consume reach
		// the menu ids below.
		if (!mDrawerToggle.onOptionsItemSelected(item)) {
			if (item.getItemId() == R.id.settings) {
				// Launch Preference activity
				Intent i = new Intent(getActivity(), PreferencesActivity.class);
				startActivityForResult(i, RESULT_SETTINGS);
				getActivity().overridePendingTransition(
						R.anim.activity_in_right, R.anim.no_animation);
			} else if (item.getItemId() == R.id.favorite) {
				// Launch Favorite activity
				startActivity(RequestManagerHelper
						.getFavoriteActivityIntent(getActivity()));
				getActivity().overridePendingTransition(
						R.anim.activity_in_right, R.anim.no_animation);
			} else {
				res = super.onOptionsItemSelected(item);
			}
		}

		return res;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedActuPosition", mSelectedActuPosition);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// En cas de clic sur un items
	private void onClickOnMenu(int menuPosition) {
		mMainPagerAdapter.setData(mListMenus.get(menuPosition));
	}

	private ActionBarHelper createActionBarHelper() {
		return new ActionBarHelper();
	}

	// We process responses that return the activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SETTINGS:
			// The drawer list is rebuilt whenever settings returns, whatever the result code,
			// since the user may have changed which feeds are visible.
			updateMenu();
			mDrawerListAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void updateMenu() {
		// Build Menu depending of user preferences
		menuPositionList = new ArrayList<Integer>();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		for (int i = 0; i < mListMenus.size(); i++) {
			if (pref.getBoolean(SETTINGS_ + mListMenus.get(i).id, true)) {
				menuPositionList.add(i);
			}
		}
	}

	// Click listener for tab news and facebook
	@Override
	public void onClick(View v) {
		// An unknown id falls back to page 0. onPageSelected is called directly so the tab colours
		// change at once instead of waiting for the pager.
		int position = 0;
		if (v.getId() == R.id.tabNews) {
			position = 0;
		} else if (v.getId() == R.id.tabFacebook) {
			position = 1;
		}

		mViewPager.setCurrentItem(position, true);
		onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setTabSelected(mTabNews, position == 0);
		setTabSelected(mTabFacebook, position == 1);
	}

	public boolean onBackPressed() {
		// Back handling is passed to the adapter for the current page, and its answer is returned
		// to the caller.
		return mMainPagerAdapter.onBackPressed(mViewPager.getCurrentItem());
	}

	private void setTabSelected(RadioButton tab, boolean isChecked) {
		// Set color
		Drawable icon = tab.getCompoundDrawables()[0];
		int color = TAB_COLOR_UNSELECTED;
		if (isChecked) {
			color = TAB_COLOR_SELECTED;
		}
		// Using the same colour as both multiply and add tints the icon toward that colour.
		ColorFilter colorf = new LightingColorFilter(color, color);
		icon.setColorFilter(colorf);

		// Set checked
		tab.setChecked(isChecked);
	}

	// Drawer Adapter
	class ListDrawerAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		/**
		 * Highest row animated so far, so rows animate only the first time they appear while
		 * scrolling down. Row n slides in over (n + 1) * 100 ms; row 2, for example, takes 300 ms.
		 */
		private int lastPosition = -1;

		public ListDrawerAdapter(Activity activity) {
			layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return menuPositionList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listItem = convertView;
			if (listItem == null)
				listItem = layoutInflater.inflate(R.layout.drawer_list_item,
						null);

			ImageView iv = (ImageView) listItem.findViewById(R.id.imageView);
			TextView tv = (TextView) listItem.findViewById(R.id.textView);

			// Translates the visible row into its index in the full menu list.
			Menu confMenu = mListMenus.get(menuPositionList.get(position));
			iv.setImageResource(confMenu.image_id);
			tv.setText(confMenu.name);

			// Animation
			if (position > lastPosition) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.left_to_right);
				animation.setDuration((position + 1) * 100);
				listItem.setAnimation(animation);
				lastPosition = position;
			}
			return (listItem);
		}
	}

	private class MenuDrawerListener implements DrawerLayout.DrawerListener {
		@Override
		public void onDrawerOpened(View drawerView) {
			mDrawerToggle.onDrawerOpened(drawerView);
			mActionBarHelper.onDrawerOpened();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			mDrawerToggle.onDrawerClosed(drawerView);
			mActionBarHelper.onDrawerClosed();
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			mDrawerToggle.onDrawerStateChanged(newState);
		}
	}

	/**
	 * When a drawer item is clicked we update the content fragment with the
	 * requested update.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is turned into a full-list index before it is stored, so the last-feed
			// preference agrees with the lookup in onCreateView.
			mSelectedActuPosition = menuPositionList.get(position);
			PrefsHelper.setLastFeed(getActivity(), mSelectedActuPosition);
			mDrawerLayout.closeDrawer(mDrawerListView);

			// Get the selected menu
			mMenu = mListMenus.get(mSelectedActuPosition);

			// Update title from menu list
			mActionBarHelper.setTitle(mMenu.name);
			mActionBarHelper.setIcon(mMenu.image_id);

			onClickOnMenu(mSelectedActuPosition);
		}
	}

	/**
	 * Keeps the feed's title and icon apart from what is on screen. setTitle and setIcon only
	 * record values, and onDrawerClosed is what applies them.
	 */
	private class ActionBarHelper {
		private final ActionBar mActionBar;
		private CharSequence currentActionBarTitle;
		private int currentActionBarIcon;

		public ActionBarHelper() {
			mActionBar = getActivity().getActionBar();
		}

		public void init() {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
			currentActionBarTitle = getActivity().getTitle();
			currentActionBarIcon = R.drawable.ic_launcher;
		}

		public void onDrawerClosed() {
			mActionBar.setTitle(currentActionBarTitle);
			mActionBar.setIcon(currentActionBarIcon);
		}

		/**
		 * While the drawer is open, the activity title and launcher icon are shown without
		 * changing the remembered values, so closing the drawer brings the feed's back.
		 */
		public void onDrawerOpened() {
			mActionBar.setTitle(getActivity().getTitle());
			mActionBar.setIcon(R.drawable.ic_launcher);
		}

		public void setTitle(CharSequence title) {
			currentActionBarTitle = title;
		}

		public void setIcon(int resId) {
			currentActionBarIcon = resId;
		}
	}
}

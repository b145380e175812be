/*
 * Shows the RSS items of one Menu in a grid, first from the feed file saved on the device and then
 * from a fresh download when a network is active. The Menu arrives as the "MENU" argument built by
 * newInstance and is applied in onViewCreated through setData, which needs the grid and refresh
 * layout found earlier in that method. The download runs in AsyncLoadXMLFeed, which writes a
 * non-empty result to the same file and hands the feed to the UI thread, where displayFlux pushes
 * currentFlux into the adapter. A tap opens the item's link, or the details screen when offline
 * with a saved file; long taps and the offline menu item open the details screen.
 */
package fr.brilavel.actu.lib.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.abstracts.DataInterface;
import fr.brilavel.actu.lib.adapters.MediasAdapter;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.helpers.RequestManagerHelper;
import fr.brilavel.actu.lib.rss.reader.RssUtil;
import fr.brilavel.actu.lib.rss.reader.parser.DOMParserLequipe;
import fr.brilavel.actu.lib.rss.reader.parser.DOMParserRugby365;
import fr.brilavel.actu.lib.rss.reader.parser.RSSFeed;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;

import java.io.File;

public class NewsFragment extends Fragment
implements DataInterface, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Replaced by a new adapter in displayFlux whenever it is null, and updated in place
	 * otherwise.
	 */
	private MediasAdapter rssListAdapter;
	/**
	 * Feed shown in the grid; grid positions index into its items, so openNews and the detail
	 * intents rely on it matching the adapter.
	 */
	protected RSSFeed currentFlux;
	
	protected Menu mMenu;
	
	private GridView rssListView;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Latest download only; refresh cancels a running one before starting another, and onDestroy
	 * cancels it.
	 */
	private AsyncLoadXMLFeed mRssLoadingTask;
	
	/**
	 * The Menu goes in as a Parcelable under "MENU", the key onViewCreated checks before calling
	 * setData.
	 */
	public static Fragment newInstance(Menu menu) {
		Fragment fragment = new NewsFragment();
			Bundle args = new Bundle();
			args.putParcelable("MENU", menu);
			fragment.setArguments(args);
			return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for onCreateOptionsMenu to be called, which adds the offline menu.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}
	
	/**
	 * Whatever layout is returned must contain rss_list_view and swipe_refresh_layout, since
	 * onViewCreated looks both up.
	 */
	protected int getLayoutId() {
		return R.layout.fgt_news;
	}
	
	@Override
	public void onViewCreated( final View view, final Bundle savedInstanceState ){
		super.onViewCreated(view, savedInstanceState);		
	 
		rssListView = (GridView) view.findViewById(R.id.rss_list_view);
		rssListAdapter = new MediasAdapter(getActivity());
		rssListView.setAdapter(rssListAdapter);
		rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openNews(position);
			}
		});
		rssListView.setOnItemLongClickListener(this);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.action_bar_color,
				R.color.action_bar_underline_color, android.R.color.white,
				R.color.action_bar_underline_color);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		// setData must run after the views are found, since it scrolls rssListView and refresh
		// drives mSwipeRefreshLayout.
		if(getArguments().containsKey("MENU")){
			final Menu menu = getArguments().getParcelable("MENU");
			setData(menu);
		}
 
	}
 
 
	@Override
	public boolean onItemLongClick( AdapterView< ? > parent, final View view, final int position, long id) {
		// The position becomes the start index into currentFlux for the details screen.
		Intent intent = RequestManagerHelper.getDetailsActivityIntent(getActivity(), mMenu, currentFlux, position);
		startActivity(intent);
		animateActivityOpening();
		// Returning true consumes the long tap, so the ordinary click does not also fire.
		return true;
	}
	
	protected void openNews(int position) {
		// Taken before the offline branch, which may replace currentFlux with the saved file; the
		// link branch uses this item from the feed shown at tap time.
		RSSItem selectedRssItem= currentFlux.getItem(position);
		File feedFile = getActivity().getFileStreamPath(mMenu.rss_file);
		
		final ConnectivityManager conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info means no connection. Offline without a saved file, the code
		// falls through to the link branch.
		if (conMgr.getActiveNetworkInfo() == null && feedFile.exists()) {
			// No connectivity but the flux file exists, let's display details
			
			currentFlux = RssUtil.readFeed(getActivity(), feedFile.getName());
			Intent intent = RequestManagerHelper.getDetailsActivityIntent(getActivity(), mMenu, currentFlux, position);
			startActivity(intent);
			animateActivityOpening();
			
			Toast.makeText(getActivity(), getResources().getString(R.string.no_connectivity_read_details), Toast.LENGTH_LONG).show();
		}
		else {
			final String link = selectedRssItem.getLink();
			// Items with a null or empty link do nothing on tap.
			if(link != null && !link.equals("")) {
				Intent intent = RequestManagerHelper.getWebActivityIntent(getActivity(), mMenu, selectedRssItem);
				startActivity(intent);
				animateActivityOpening();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling keeps a still-running download from reaching onPostExecute once the fragment
		// is destroyed.
		if (mRssLoadingTask != null && !mRssLoadingTask.isCancelled()) {
			mRssLoadingTask.cancel(true);
			mRssLoadingTask = null;
		}
		super.onDestroy();
		rssListAdapter.notifyDataSetChanged();
	}

	@Override
	public void setData(Menu menu) {
		mMenu = menu;
		
		// Print last downloaded RSS file
		File feedFile = getActivity().getFileStreamPath(mMenu.rss_file);
		// The saved copy is shown at once, whether or not a download follows.
		if(feedFile.exists()) {
			currentFlux = RssUtil.readFeed(getActivity(), mMenu.rss_file);
			// Makes displayFlux build a new adapter carrying the items and the menu, instead of
			// updating the empty one made in onViewCreated.
			rssListAdapter = null;
			displayFlux();
		}
		
		// Check for network
		final  ConnectivityManager conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, only a toast appears; whether a saved file exists picks the message.
		if (conMgr.getActiveNetworkInfo() == null) {
			if (!feedFile.exists()) {
				Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_connectivity_no_feed_file), 
						Toast.LENGTH_LONG);
				toast.show();
			}
			else {
				Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_connectivity_feed_file), 
						Toast.LENGTH_LONG);
				toast.show();
			}
		}
		
		else {
			// Online, the grid returns to the top and a download starts.
			rssListView.smoothScrollToPosition(0);
			// Trigger the download of the URL asynchronously into the Adapter
			refresh();
		}
	}
	
	private void refresh() {
		// Only one download runs at a time; the cancelled task's result is dropped.
		if (mRssLoadingTask != null && !mRssLoadingTask.isCancelled()) {
			mRssLoadingTask.cancel(true);
		}
		// The spinner stays on until onPostExecute turns it off.
		mSwipeRefreshLayout.setEnabled(true);
		mSwipeRefreshLayout.setRefreshing(true);
		mRssLoadingTask = new AsyncLoadXMLFeed();
		mRssLoadingTask.execute(mMenu);
	}

	@Override
	public void onRefresh() {
		refresh();
	}
	
	/**
	 * The feed is read in the background and handed to the UI thread, which alone sets currentFlux.
	 */
	private class AsyncLoadXMLFeed extends AsyncTask<Menu, Void, RSSFeed> {

		@Override
		protected RSSFeed doInBackground(Menu... params) {
			// Only the first Menu is read; refresh passes exactly one.
			Menu menu = params[0];
			RSSFeed feed = null;
			try {
				
				// parser_id 0 selects one parser class and any other value selects the other.
				if (menu.parser_id == 0) {
					DOMParserLequipe myParser = new DOMParserLequipe();
					feed = myParser.parseXml(getActivity(), menu.url);
				} else {
					DOMParserRugby365 myParser = new DOMParserRugby365();
					feed = myParser.parseXml(getActivity(), menu.url);
				}
				/* We save the feed only if it's not empty */
				if (feed != null && feed.getItemCount() > 0) {
					// The file name is the one setData, openNews and the offline menu read back.
					RssUtil.writeFeed(getActivity(), feed, menu.rss_file);
				}
			}  catch (Exception e) {
				e.printStackTrace();
				Log.e(e.getClass().toString(), e.getStackTrace().toString());
				
				// We load last downloaded feed file
				File feedFile = getActivity().getFileStreamPath(mMenu.rss_file);
				// If a saved file exists, its feed replaces whatever was parsed; otherwise feed
				// keeps its value, which is null when parsing failed.
				if(feedFile.exists()) {
					feed = RssUtil.readFeed(getActivity(), mMenu.rss_file);
				}
			}
			return feed;
		}
		@Override
		protected void onPostExecute(RSSFeed result) {
			super.onPostExecute(result);
			mSwipeRefreshLayout.setRefreshing(false);
			// A null result keeps the feed already shown, so the error toast appears only when
			// nothing has been loaded at all.
			if(result != null)
				currentFlux = result;
			if(currentFlux != null)
			displayFlux();
			else
				Toast.makeText(getActivity(), R.string.rss_error, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void displayFlux() {
		Context context = getActivity();
		// getActivity is null once the fragment is detached, so a task finishing after that draws
		// nothing.
		if(context != null && currentFlux != null) {
			if (rssListAdapter == null ) {
				// Resets the vertical scroll and keeps the horizontal offset before the new
				// adapter is attached.
				rssListView.scrollTo(rssListView.getScrollX(), 0);
				rssListAdapter = new MediasAdapter(context, currentFlux.mRssItems, mMenu);
				rssListView.setAdapter(rssListAdapter);

			} else {
				rssListAdapter.setData(currentFlux.mRssItems, mMenu);
			}
		}
	}
	
	
	
	
	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater){
		// Inflates through the activity's inflater, not the one passed in.
		getActivity().getMenuInflater().inflate(R.menu.menu_offline, menu);
	}

 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.watch_offline) {
			// The feed in memory is used first, with details starting at index 0; otherwise the
			// saved file is read, and a read error is logged before falling through.
			if(currentFlux != null && currentFlux.mRssItems.size() > 0){
				Intent intent = RequestManagerHelper.getDetailsActivityIntent(getActivity(), mMenu, currentFlux, 0);
				startActivity(intent);
				animateActivityOpening();
				return true;
			}
			File feedFile = getActivity().getFileStreamPath(mMenu.rss_file);
			if(feedFile.exists()) {
				try {
					final RSSFeed readFlux = RssUtil.readFeed(getActivity(), feedFile.getName());
					Intent intent = RequestManagerHelper.getDetailsActivityIntent(getActivity(), mMenu, readFlux, 0);
					startActivity(intent);
					animateActivityOpening();
					return true;
				}
				catch (Exception e) {
					Log.e("watch_offline_by_file", String.valueOf(e.getMessage()));
				}
			}
		}
	 
		// Other items, or watch_offline with no feed in memory or on file, get the default
		// handling, which returns false.
		return super.onOptionsItemSelected(item);
	}
	
	private void animateActivityOpening() {
	    // Applies to the transition begun by the preceding startActivity, which is why every
	    // caller runs it right after that call.
	    getActivity().overridePendingTransition(R.anim.activity_in_right, R.anim.no_animation);
	}

}

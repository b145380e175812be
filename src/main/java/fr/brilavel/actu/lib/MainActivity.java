/*
 * Entry activity: builds the list of Menus from the raw menus.json resource and hands it to a
 * MainFragment, added under a fixed tag that later calls use to find it again. Back presses go to
 * that fragment first, and the about option opens AboutMenu. As the VideoListener it lays a given
 * view over the whole window in full screen, and takes it off again in the reverse order.
 * PreferencesActivity calls getMenus too, so the drawer and the settings both follow the same list
 * in the same order.
 */
package fr.brilavel.actu.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import fr.brilavel.actu.lib.abstracts.VideoListener;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.fragments.MainFragment;
import fr.brilavel.actu.lib.menu.AboutMenu;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Launcher: reads the menus config and shows MainFragment.
 */
public class MainActivity extends FragmentActivity implements VideoListener
{
	/**
	 * Tag under which the fragment is added and later found in onBackPressed; AppRule.page looks
	 * the fragment up by this same string.
	 */
	private static final String MAIN_FRAGMENT = "MAIN_FRAGMENT";

	/**
	 * Reads the menus config, res/raw/menus.json, one Menu per object in the array's order.
	 */
	public static ArrayList<Menu> getMenus(Context context) {
		ArrayList<Menu> menus = new ArrayList<Menu>();
		InputStream in = context.getResources().openRawResource(R.raw.menus);
		try {
			// The "\\A" delimiter matches only at the start of the input, so next() returns the
			// whole stream as one string, which is parsed as a JSON array.
			JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < array.length(); i++) {
				menus.add(new Menu(context, array.getJSONObject(i)));
			}
			in.close();
		} catch (JSONException | IOException e) {
			// Both checked failures become one unchecked exception, so callers such as
			// PreferencesActivity need no throws clause.
			throw new IllegalStateException("Unreadable menus config", e);
		}
		return menus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the retained MainFragment comes back by itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, MainFragment.newInstance(getMenus(this)), MAIN_FRAGMENT)
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT);
		// With no fragment under the tag, or one that did not use the back press (for instance a
		// web page with no history left), the default runs and finishes the activity.
		if (fragment == null || !fragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.about) {
			AboutMenu.show(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showFullScreen(View view) {
		// The view is added straight to the decor view and fills it, so it covers the action bar
		// as well as the content.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((ViewGroup) getWindow().getDecorView()).addView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void exitFullscreen(View view) {
		((ViewGroup) getWindow().getDecorView()).removeView(view);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}

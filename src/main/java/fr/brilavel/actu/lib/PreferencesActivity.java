/*
 * Builds the settings screen in code, with one checkbox per menu of the config, keyed
 * MainFragment.SETTINGS_ plus the menu id and titled with the menu's name. The default of true
 * means a menu whose box was never touched counts as enabled. MainActivityTest shows that
 * unchecking the Rugby box drops it from the drawer once the main screen receives the result.
 */
package fr.brilavel.actu.lib;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.fragments.MainFragment;

/**
 * One checkbox per menu of the config: an unchecked menu leaves the drawer.
 */
public class PreferencesActivity extends PreferenceActivity
{
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		for (Menu menu : MainActivity.getMenus(this)) {
			CheckBoxPreference preference = new CheckBoxPreference(this);
			// For the id "rugby" the key is SETTINGS_ + "rugby", the same key MainActivityTest
			// writes false to.
			preference.setKey(MainFragment.SETTINGS_ + menu.id);
			preference.setTitle(menu.name);
			preference.setDefaultValue(true);
			screen.addPreference(preference);
		}
		setPreferenceScreen(screen);
	}
}

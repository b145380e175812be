// Starts the app under Robolectric, its host here, and prints what the first screen shows.
// It needs the feed server: python3 -m http.server 8080 --bind 127.0.0.1 --directory stubs/feeds
package fr.brilavel.actu.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
		// Waits until the feed has loaded, for 30 s at the most.
		for (int i = 0; i < 300 && refresh.isRefreshing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Action bar: " + activity.getActionBar().getTitle());
		print("Drawer", (AdapterView<?>) activity.findViewById(R.id.left_drawer), R.id.textView);
		print("News", (AdapterView<?>) activity.findViewById(R.id.rss_list_view), R.id.title);
	}

	private static void print(String name, AdapterView<?> list, int textId) {
		System.out.println(name + ":");
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(textId)).getText());
		}
	}
}

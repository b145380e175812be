package fr.brilavel.actu.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves stubs/feeds on 127.0.0.1:8080, where the menus config points, and runs AsyncTasks when
 * the test settles. Paths in {@link #status} answer that status, paths in {@link #alias} serve
 * another file.
 */
public class AppRule extends ExternalResource
{
	public final Map<String, Integer> status = new HashMap<String, Integer>();
	public final Map<String, String> alias = new HashMap<String, String>();
	public final PausedExecutorService executor = new PausedExecutorService();
	private HttpServer server;

	@Override
	protected void before() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(executor);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File file = new File("stubs/feeds" + alias.getOrDefault(path, path));
			int code = status.getOrDefault(path, file.isFile() ? 200 : 404);
			byte[] body = code == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@Override
	protected void after() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Runs the pending background tasks, and main-thread work with its frames, until none is left. */
	public void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	public static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Page 0 (news) or 1 (web) of MainFragment's pager */
	public static Fragment page(FragmentActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT")
				.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
	}

	/** The texts shown by the rows of a list, read from the view with that id */
	public static List<String> texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}
}

/*
 * Caches a whole RSSFeed in app-private internal storage through Java serialization and reads it
 * back by the same file name. Both methods catch and log their errors instead of throwing;
 * readFeed returns null both for a missing file and for a failed read, so callers need only a null
 * check.
 */
package fr.brilavel.actu.lib.rss.reader;

import android.content.Context;
import android.util.Log;

import fr.brilavel.actu.lib.rss.reader.parser.RSSFeed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Helper class to read and write RSS feed
 *
 */
public class RssUtil {

	/**
	 * Serialize object
	 * 
	 * @param ctx Context
	 * @param data RSS feed
	 * @param fileName File name
	 */
	public static void writeFeed(Context ctx, RSSFeed data, String fileName) {
		// A null context skips writing without any log or error.
		if (ctx != null) {
			FileOutputStream fOut = null;
		    ObjectOutputStream out = null;
			try {
				// Without MODE_APPEND the existing file of that name is replaced, so each call
				// overwrites the previous cache.
				fOut = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
				out = new ObjectOutputStream(fOut);
				out.writeObject(data);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
	            if (fOut != null) {
	                try {
	                	fOut.close();
	                } catch (IOException e1) {
	                	Log.e("RssUtil.writeFeed", String.valueOf(e1.getMessage()));
	                }
	            }
	        }
		}
	}

	/**
	 * Deserialize object
	 * 
	 * @param ctx Context
	 * @param fileName File name
	 * @return RSS feed
	 */
	public static RSSFeed readFeed(Context ctx, String fileName) {
		RSSFeed feed = null;
		FileInputStream fIn = null;

		// Checking existence first avoids opening and logging an error for a file that was never
		// written.
		File file = ctx.getFileStreamPath(fileName);
		if (!file.exists()) {
			return null;
		}
		
		ObjectInputStream objectStream = null;

		try {
			fIn = ctx.openFileInput(fileName);
			objectStream = new ObjectInputStream(fIn);
			// The stored object must deserialize as RSSFeed with a matching serialVersionUID; any
			// failure lands in the catch and feed stays null.
			feed = (RSSFeed) objectStream.readObject();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("RssUtil.readFeed", e.getMessage());
			}

		} finally {
			if (fIn != null) {
			    try {
			    	fIn.close();
			    } catch (IOException e1) {
			    	Log.e("RssUtil.readFeed", String.valueOf(e1.getMessage()));
			    }
			}
		}

		return feed;
	}

}

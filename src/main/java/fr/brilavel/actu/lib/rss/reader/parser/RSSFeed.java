/*
 * Serializable ordered list of parsed items that RssUtil writes and reads whole; only classes in
 * its package can add items.
 */
package fr.brilavel.actu.lib.rss.reader.parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RSSFeed implements Serializable {

	private static final long serialVersionUID = 1L;
	// items of the feed
	public List<RSSItem> mRssItems = new ArrayList<RSSItem>();

	void addItem(RSSItem item) {
		mRssItems.add(item);
	}

	public RSSItem getItem(int location) {
		return mRssItems.get(location);
	}

	public int getItemCount() {

		return mRssItems.size();
	}

}

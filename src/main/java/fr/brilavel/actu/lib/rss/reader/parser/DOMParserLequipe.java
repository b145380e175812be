/*
 * Downloads an RSS document, parses it with the platform DOM parser and turns each item element
 * into an RSSItem appended to the RSSFeed held by the instance. Titles, links and dates come from
 * child element text; the description HTML gives the first image URL through Jsoup and an
 * image-free text; an enclosure's url attribute gives the web image. Each item's favorite flag
 * comes from looking up its link in CacheHelper. The feed is created once in the constructor, so
 * parsing twice with one instance appends both runs' items.
 */
package fr.brilavel.actu.lib.rss.reader.parser;

import android.content.Context;

import fr.brilavel.actu.lib.db.CacheHelper;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMParserLequipe {

	// markers of img tags in descriptions
	private static final String IMG_START = "<img";
	/**
	 * Ends a self-closed img tag; removeImages cuts from IMG_START up to and including this
	 * marker.
	 */
	private static final String IMG_END = "/>";

	private RSSFeed _feed;

	public DOMParserLequipe() {
		_feed = new RSSFeed();
	}

	public RSSFeed parseXml(Context context, String urlString) throws Exception {
		URL url = null;

		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputStream inputStream = url.openStream();
		Document doc;
		try {
			doc = db.parse(inputStream);
		} finally {
			inputStream.close();
		}
		// normalize merges adjacent text nodes, so getFirstChild below returns the whole text of a
		// simple element.
		doc.getDocumentElement().normalize();

		NodeList items = doc.getElementsByTagName("item");
		int length = items.getLength();
		RSSItem _item = null;
		for (int i = 0; i < length; i++) {
			Node currentNode = items.item(i);

			_item = new RSSItem();

			NodeList childNodes = currentNode.getChildNodes();
			int childCount = childNodes.getLength();

			for (int j = 0; j < childCount; j++) {
				Node child = childNodes.item(j);
				String nodeName = child.getNodeName();
				String nodeValue = null;
				try {
					// An element with no child, or a whitespace text node between elements, throws
					// here and is treated as having no value, which sends it to the enclosure
					// check.
					nodeValue = child.getFirstChild().getNodeValue();
				} catch (NullPointerException e) {
					// we do nothing
				}
				if (nodeValue != null) {
					if ("title".equals(nodeName)) {
						_item.setTitle(nodeValue.trim());

					} else if ("description".equals(nodeName)) {
						org.jsoup.nodes.Document docHtml = Jsoup.parse(nodeValue);
						Elements imgEle = docHtml.select("img");
						// attr on the Elements list gives the src of the first img that has one,
						// or an empty string when there is none.
						_item.setImage(imgEle.attr("src"));
                        if (_item.getWebImage() == null && !_item.getImage().equals("")) {
                            _item.setWebImage(_item.getImage());
                        }
						_item.setWebDescription(removeImages(nodeValue));

					} else if ("pubDate".equals(nodeName)) {
						String date = nodeValue;
						// Cuts the timezone offset, so a value ending in " 08:00:00 +0200" ends in
						// " 08:00:00"; a value without " +" is kept whole.
						if (nodeValue.indexOf(" +") != -1) {
							date = nodeValue.substring(0, nodeValue.indexOf(" +"));
						}
						_item.setDate(date);

					} else if ("link".equals(nodeName)) {
						_item.setLink(nodeValue);
					}

				} else {
					// An enclosure has no text, so it lands in this branch; its url attribute
					// becomes the web image and replaces any image taken from an earlier
					// description.
					if ("enclosure".equals(nodeName)) {
						NamedNodeMap attributes = child.getAttributes();
						_item.setWebImage(attributes.getNamedItem("url").getNodeValue());
					}
				}

			}
			// Lookup is by link, so an item with no link element is looked up with an empty
			// string.
			_item.setFavorite(CacheHelper.isFavorite(context, _item.getLink()));
			_feed.addItem(_item);
		}

		return _feed;
	}

	/**
	 * Removes each "<img" ... "/>" span, searching again from the start after every cut; "a<img
	 * src=x/>b" becomes "ab". An "<img" with no later "/>" stops the loop and is kept.
	 */
	private String removeImages(String desc) {
		int indexStart = desc.indexOf(IMG_START);
		while (indexStart > -1) {
			int indexEnd = desc.indexOf(IMG_END, indexStart);
			if (indexEnd > -1) {
				desc = desc.substring(0, indexStart) + desc.substring(indexEnd + IMG_END.length(), desc.length());
			} else {
				break;
			}
			indexStart = desc.indexOf(IMG_START);
		}
		return desc;
	}
}

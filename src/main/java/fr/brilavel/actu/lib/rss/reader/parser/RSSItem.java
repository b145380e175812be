/*
 * Holds one news entry, filled either by the feed parsers through setters or from a database row,
 * which always marks it as a favorite. Every string field starts as an empty string, so getters
 * return "" for data a feed lacks unless a setter or cursor column supplies null. It is
 * Serializable so it can be stored inside an RSSFeed and passed as an Intent extra.
 */
package fr.brilavel.actu.lib.rss.reader.parser;

import android.database.Cursor;
import android.text.Html;

import java.io.Serializable;

public class RSSItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String _title = "";
	private String _description = "";
	private String _webDescription = "";
	private String _date = "";	
	private String _image = "";	
	private String _webImage = "";
	private String _weblink = "";
    /**
     * Stays -1 unless read from a cursor, since no setter exists.
     */
    private int _placeholder = -1;
    private String _menuName = "";

	private boolean _isFavorite = false;

	public RSSItem() {
	}

    /**
     * Reads columns by name, so the cursor must include every news_* column used here;
     * getColumnIndex returns -1 for a missing one. The date is not read and stays empty.
     */
    public RSSItem(Cursor cursor) {
        _title = cursor.getString(cursor.getColumnIndex("news_title"));
        _description = cursor.getString(cursor.getColumnIndex("news_description"));
        _image = cursor.getString(cursor.getColumnIndex("news_image"));
        _webDescription = cursor.getString(cursor.getColumnIndex("news_web_description"));
        _webImage = cursor.getString(cursor.getColumnIndex("news_web_image"));
        _weblink = cursor.getString(cursor.getColumnIndex("news_web_link"));
        _placeholder = cursor.getInt(cursor.getColumnIndex("news_placeholder"));
        _menuName = cursor.getString(cursor.getColumnIndex("news_menu_name"));
        _isFavorite = true;
    }

    void setTitle(String title) {
		this._title = title;
	}

	void setWebDescription(String webDescription) {
		// Stored as plain text: Html.fromHtml drops tags and decodes entities, so "a &amp;
		// <b>b</b>" becomes "a & b".
		this._webDescription = Html.fromHtml(webDescription).toString();
	}

	public void setDate(String pubdate) {
		this._date = pubdate;
	}

    public void setDescription(String description) {
        this._description = description;
    }

	public void setImage(String image) {
		this._image = image;
	}

	public void setWebImage(String webImage) {
		this._webImage = webImage;
	}

    public void setLink(String weblink) {
        this._weblink = weblink;
    }

    public void setFavorite(boolean isFavorite) {
        this._isFavorite = isFavorite;
    }

	public String getTitle() {
		return _title;
	}

	public String getWebDescription() {
		return _webDescription;
	}

	public String getDate() {
		return _date;
	}

    public String getDescription() {
        return _description;
    }

	public String getImage() {
		return _image;
	}

	public String getWebImage() {
		return _webImage;
	}

	public String getLink() {
		return _weblink;
	}

    public int getPlaceholder() {
        return _placeholder;
    }

	public boolean isFavorite() {
		return _isFavorite;
	}

    public String getMenuName() {
        return _menuName;
    }
}

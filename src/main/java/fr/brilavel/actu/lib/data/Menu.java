/*
 * Immutable description of one menu entry, built from JSON configuration and passed between
 * components as a Parcelable. The JSON constructor derives the RSS file name and drawable id from
 * the id. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must change together.
 */
package fr.brilavel.actu.lib.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Menu implements Parcelable
{
	private static final String POSITION = "position";
	private static final String ID = "id";
	private static final String FACEBOOK = "facebook";
	private static final String NAME = "name";
	private static final String URL = "url";
	private static final String PARSER_ID = "parser_id";
	private static final String DISABLE_IMAGE = "disable_image";

	private static final String RSS_EXTENSION = ".rss";

	public final int position;
	public final String id;
	public final String facebook;
	public final String name;
	public final String url;
	public final String rss_file;
	public final int image_id;
	public final int parser_id;
	public final boolean disable_image;

	/**
	 * Construit un menu à partir d'un objet JSON
	 * 
	 * @param json L'objet JSON par lequel on peut récupérer les valeurs
	 */
	public Menu(Context context, JSONObject json)
	{
		// Missing keys fall back to defaults: position -1, parser_id 0, disable_image false.
		position = json.optInt(POSITION, -1);
		id = json.optString(ID);
		facebook = json.optString(FACEBOOK);
		name = json.optString(NAME);
		url = json.optString(URL);
		// Example: id "sport" gives rss_file "sport.rss" and the id of the drawable named sport,
		// or 0 if no such drawable exists in the package.
		rss_file = id + RSS_EXTENSION;
		image_id = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
		parser_id = json.optInt(PARSER_ID);
		disable_image = json.optBoolean(DISABLE_IMAGE, false);
	}

	/**
	 * Construit un menu à partir d'un objet Parcelle
	 * 
	 * @param in Le Parcel par lequel on peut récupérer les valeurs
	 */
	public Menu(Parcel in)
	{
		position = in.readInt();
		id = in.readString();
		facebook = in.readString();
		name = in.readString();
		url = in.readString();
		rss_file = in.readString();
		image_id = in.readInt();
		parser_id = in.readInt();
		// The boolean travels as an int, written as 1 or 0.
		disable_image = in.readInt() == 1;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order must mirror the reads in Menu(Parcel) one for one.
		dest.writeInt(position);
		dest.writeString(id);
		dest.writeString(facebook);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(rss_file);
		dest.writeInt(image_id);
		dest.writeInt(parser_id);
		dest.writeInt(disable_image ? 1 : 0);
	}

	/**
	 * Parcelable requires this creator to rebuild Menu instances and arrays when unparcelling.
	 */
	public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>()
	{
		public Menu createFromParcel(Parcel in)
		{
			return new Menu(in);
		}

		public Menu[] newArray(int size)
		{
			return new Menu[size];
		}
	};
}

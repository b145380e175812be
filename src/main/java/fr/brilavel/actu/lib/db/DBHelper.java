/*
 * Creates the SQLite database that holds one favorites table. Its table and column names are
 * public constants shared with the code that reads and writes favorites. An upgrade drops the
 * table and recreates it empty, so any version bump discards saved favorites.
 */
package fr.brilavel.actu.lib.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper.
 * 
 */
public class DBHelper extends SQLiteOpenHelper
{
	private static final String DATABASENAME = "and_news.db";
	/**
	 * Raising this value makes onUpgrade run on existing installs, which deletes all stored
	 * favorites.
	 */
	private static final int DATABASEVERSION = 1;

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	// Favoris
	public static final String TABLE_FAVORITES = "favorites";
	public static final String NEWS_TITLE = "news_title";
	public static final String NEWS_DESCRIPTION = "news_description";
	public static final String NEWS_IMAGE = "news_image";
	public static final String NEWS_WEB_DESCRIPTION = "news_web_description";
	public static final String NEWS_WEB_IMAGE = "news_web_image";
	public static final String NEWS_WEB_LINK = "news_web_link";
	public static final String NEWS_PLACEHOLDER = "news_placeholder";
	public static final String NEWS_MENU_NAME = "news_menu_name";
	public static final String NEWS_IS_FAVORITE = "news_is_favorite";

	/**
	 * Default projection listing every column of the favorites table.
	 */
	public static final String[] PARAMS_FAVORITES = { NEWS_TITLE, NEWS_DESCRIPTION, NEWS_IMAGE, NEWS_WEB_DESCRIPTION, NEWS_WEB_IMAGE, NEWS_WEB_LINK,
			NEWS_PLACEHOLDER, NEWS_MENU_NAME, NEWS_IS_FAVORITE, };

	/**
	 * SQLite does not enforce the VARCHAR(255) length and gives those columns text affinity; the
	 * BYTE type gets numeric affinity. Only the placeholder and the favorite flag are numeric.
	 */
	public static final String CREATETABLE_FAVORITES = "CREATE TABLE " + TABLE_FAVORITES + "(" + NEWS_TITLE + " VARCHAR(255), "
			+ NEWS_DESCRIPTION + " VARCHAR(255), " + NEWS_IMAGE + " VARCHAR(255), " + NEWS_WEB_DESCRIPTION + " VARCHAR(255), "
			+ NEWS_WEB_IMAGE + " VARCHAR(255), " + NEWS_WEB_LINK + " VARCHAR(255), " + NEWS_PLACEHOLDER + " INTEGER, " 
			+ NEWS_MENU_NAME + " VARCHAR(255), " + NEWS_IS_FAVORITE + " BYTE );";
	// /Favoris
	
	public DBHelper(Context context)
	{
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler)
	{
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file is first created. Any exception during table creation
		// is caught and ignored.
		try
		{
			db.execSQL(CREATETABLE_FAVORITES);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			db.execSQL(DROP_TABLE + TABLE_FAVORITES);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Recreates the table right after the drop, so the schema matches CREATETABLE_FAVORITES
		// again.
		onCreate(db);
	}
}

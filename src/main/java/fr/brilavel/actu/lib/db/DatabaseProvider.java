/*
 * Exposes DBHelper's database through a ContentProvider, using the last path segment of the URI as
 * the table name. Each operation passes the caller's selection, arguments, values and sort order
 * straight to SQLiteDatabase, so the caller picks both the table and the filter. getType returns
 * null, so no MIME type is given for any URI.
 */
package fr.brilavel.actu.lib.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * ContentProvider behind content://authority/table, acting on that table of DBHelper's database.
 */
public class DatabaseProvider extends ContentProvider
{
	private static final String AUTHORITY_SUFFIX = ".provider";

	private DBHelper mDBHelper;

	/** Must match the authority declared in the manifest */
	public static String getAuthority(Context context)
	{
		// For the package fr.brilavel.actu.lib this gives fr.brilavel.actu.lib.provider.
		return context.getPackageName() + AUTHORITY_SUFFIX;
	}

	@Override
	public boolean onCreate()
	{
		// Only builds the helper: the database itself is opened by the first getReadableDatabase
		// or getWritableDatabase call.
		mDBHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// groupBy and having are passed as null, so no query through this provider groups its
		// rows.
		return mDBHelper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// SQLiteDatabase.insert returns -1 when the row is not inserted, so the returned URI then
		// ends in /-1.
		long id = mDBHelper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return mDBHelper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return mDBHelper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}

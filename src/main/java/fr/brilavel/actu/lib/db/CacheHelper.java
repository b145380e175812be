package fr.brilavel.actu.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;

import java.util.ArrayList;

/**
 * Helper pour gérer les favoris
 * 
 */
public class CacheHelper
{
	public static Uri getUri(Context context, String table)
	{
		return Uri.parse("content://" + DatabaseProvider.getAuthority(context) + "/" + table);
	}
	
	/**
	 * Ajouter un article dans les favoris
	 * @param context Le context
	 * @param item L'article
	 * @param menu Le menu
	 */
	public static void addFavorite(Context context, RSSItem item, Menu menu)
	{
		// With no menu, the item's stored menu name and placeholder are reused, as when an item
		// read back from favorites is saved again.
		int placeholder = menu != null ? menu.image_id : item.getPlaceholder();
		addFavorite(context, item, menu != null ? menu.name : item.getMenuName(),placeholder);
	}
	
	/**
	 * Ajouter un article dans les favoris
	 * @param context Le context
	 * @param item L'article
	 * @param menuName Le nom du menu
	 * @param placeholder L'imgage par défaut si pas d'image
	 */
	public static void addFavorite(Context context, RSSItem item, String menuName,int placeholder)
	{
        ContentValues values = new ContentValues();

        values.put(DBHelper.NEWS_TITLE, item.getTitle());
        values.put(DBHelper.NEWS_DESCRIPTION, item.getDescription());
        values.put(DBHelper.NEWS_IMAGE, item.getImage());
        values.put(DBHelper.NEWS_WEB_DESCRIPTION, item.getWebDescription());
        values.put(DBHelper.NEWS_WEB_IMAGE, item.getWebImage());
        values.put(DBHelper.NEWS_PLACEHOLDER, placeholder);
        values.put(DBHelper.NEWS_MENU_NAME, menuName);
        values.put(DBHelper.NEWS_WEB_LINK, item.getLink());
        // Stored as 1 or 0. getFavorites only returns rows holding 1.
        values.put(DBHelper.NEWS_IS_FAVORITE, item.isFavorite() ? (byte) 1 : (byte) 0);

        // Inserts without checking for an existing row with the same link.
        context.getContentResolver().insert(getUri(context,DBHelper.TABLE_FAVORITES), values);
	}

	/**
	 * Supprimer un article des favoris
	 * @param context Le context
	 * @param item L'article
	 */
	public static void deleteFavorite(Context context, RSSItem item)
	{
		// Removes every row whose link matches. String.valueOf turns a null link into the text
		// "null".
		String where = DBHelper.NEWS_WEB_LINK+" = ?";
		context.getContentResolver().delete(getUri(context,DBHelper.TABLE_FAVORITES), where, new String[] { String.valueOf(item.getLink()) });
	}

	/**
	 * Retourne la liste des favoris
	 * @param context Le context
	 * @return La liste des favoris
	 */
	public static ArrayList<RSSItem> getFavorites(Context context)
	{
		// Only rows flagged 1 are returned, even though isFavorite matches on the link alone.
		String where = DBHelper.NEWS_IS_FAVORITE + " = '1'";
		Cursor cursor = context.getContentResolver().query(getUri(context,DBHelper.TABLE_FAVORITES), DBHelper.PARAMS_FAVORITES, where, null, null);

        ArrayList<RSSItem> items = new ArrayList<RSSItem>();
		// A null cursor yields an empty list.
		if (cursor != null)
		{
			for (int i = 0; i < cursor.getCount(); i++)
			{
				cursor.moveToPosition(i);
                RSSItem item = new RSSItem(cursor);
                items.add(item);
			}
			cursor.close();
		}

		return items;
	}
	
	/**
	 * Savoir si on a déjà l'article dans les favoris
	 * @param context Le context
	 * @param webLink Le lien web de l'article
	 * @return true si déjà un favoris
	 */
	public static boolean isFavorite(Context context,String webLink)
	{
		String where = DBHelper.NEWS_WEB_LINK+" = ?";
		Cursor cursor = context.getContentResolver().query(getUri(context,DBHelper.TABLE_FAVORITES), DBHelper.PARAMS_FAVORITES, where, new String[] { String.valueOf(webLink) }, null);
		
		if(cursor != null)
		{
			// True only for exactly one row with this link. No rows, or two or more rows, return
			// false.
			if(cursor.getCount() == 1)
			{
				cursor.close();
				return true;
			}
			
			cursor.close();
		}

		return false;
	}
}

/*
 * Renders saved articles in the parent's row layout, using the same view holder and the same entry
 * animation. The fallback image comes from each item's own stored placeholder, not from a menu, so
 * one list can mix items from several menus.
 */
package fr.brilavel.actu.lib.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;
import fr.brilavel.actu.lib.views.AsyncImageView;

import java.util.List;

public class FavoriteMediasAdapter extends MediasAdapter
{
	public FavoriteMediasAdapter(Context context)
	{
		super(context);
	}

	public FavoriteMediasAdapter(Context context, List<RSSItem> objects, Menu menu)
	{
		super(context, objects, menu);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RSSItem item = getItem(position);

		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
			holder = new ViewHolder();

			holder.mImage = (AsyncImageView) convertView.findViewById(R.id.thumb);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The web image is preferred over the feed image. A placeholder of -1 means none was
		// stored, so the loading image is left as it was on the recycled row.
		if (!TextUtils.isEmpty(item.getWebImage()))
		{
			if (item.getPlaceholder() != -1)
				holder.mImage.setDefaultImageResource(item.getPlaceholder());

			holder.mImage.setUrl(item.getWebImage());
		}
		else if (!TextUtils.isEmpty(item.getImage()))
		{
			if (item.getPlaceholder() != -1)
				holder.mImage.setDefaultImageResource(item.getPlaceholder());

			holder.mImage.setUrl(item.getImage());
		}
		else
		{
			// With neither URL, the item's stored placeholder is shown directly.
			holder.mImage.setImageResource(item.getPlaceholder());
		}
		
		if (!TextUtils.isEmpty(item.getTitle()))
			holder.mTitle.setText(item.getTitle());
		else
			holder.mTitle.setText(null);

		// Only rows beyond the furthest one shown so far animate in, so scrolling back up shows no
		// animation. Odd positions start 200 ms later, which staggers each pair of rows.
		if (position > lastPosition)
		{
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.news_list_item_in);
			if (position % 2 == 1)
				animation.setStartOffset(200);
			convertView.startAnimation(animation);
			lastPosition = position;
		}

		return convertView;
	}
	
}

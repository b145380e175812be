/*
 * Binds RSSItem rows to a thumbnail and a title. The menu supplies the fallback drawable and can
 * turn remote images off. Views are found once at inflation and kept in a holder stored as the
 * row's tag, so recycled rows skip the lookups. setData replaces the whole content, and a subclass
 * reuses the inflater, holder and animation counter.
 */
package fr.brilavel.actu.lib.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brilavel.actu.lib.R;
import fr.brilavel.actu.lib.data.Menu;
import fr.brilavel.actu.lib.rss.reader.parser.RSSItem;
import fr.brilavel.actu.lib.views.AsyncImageView;

import java.util.List;

public class MediasAdapter extends ArrayAdapter<RSSItem>
{
	protected LayoutInflater mInflater;
	/**
	 * Highest position animated so far. It starts at -1 so that position 0 animates first, and
	 * setData does not reset it.
	 */
	protected int lastPosition = -1;
	
	/**
	 * Stays null with the one-argument constructor. getView dereferences it, so setData(objects,
	 * menu) must run before any row is drawn.
	 */
	protected Menu mMenu;
	
	public MediasAdapter(Context context)
	{
		super(context, R.layout.list_item);
		mInflater = LayoutInflater.from(getContext());
	}

	public MediasAdapter(Context context, List<RSSItem> objects, Menu menu)
	{
		super(context, R.layout.list_item, objects);
		mInflater = LayoutInflater.from(getContext());
		mMenu = menu;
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

		// Image order: disabled images always show the menu drawable. Otherwise the web image is
		// tried, then the feed image, each with the menu drawable shown while loading. image_id is
		// 0 when no drawable matches the menu id.
		if (mMenu.disable_image)
		{
			holder.mImage.setImageResource(mMenu.image_id);
		}
		else if (!TextUtils.isEmpty(item.getWebImage()))
		{
			holder.mImage.setDefaultImageResource(mMenu.image_id);
			holder.mImage.setUrl(item.getWebImage());
		}
		else if (!TextUtils.isEmpty(item.getImage()))
		{
			holder.mImage.setDefaultImageResource(mMenu.image_id);
			holder.mImage.setUrl(item.getImage());
		}
		else
		{
			holder.mImage.setImageResource(mMenu.image_id);
		}

		// The title is cleared explicitly so a recycled row does not keep the previous title.
		if (!TextUtils.isEmpty(item.getTitle()))
			holder.mTitle.setText(item.getTitle());
		else
			holder.mTitle.setText(null);

		// Example: the first screen shows rows 0 to 7, all animated, with 1, 3, 5 and 7 delayed
		// 200 ms. Scrolling back to row 3 does not animate it, because 3 is not greater than 7.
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

	public void setData(List<RSSItem> objects, Menu menu)
	{
		mMenu = menu;
		setData(objects);
	}

	public void setData(List<RSSItem> objects)
	{
		// Clearing and then adding makes the list match objects exactly. The invalidate call tells
		// attached views that the previous data is gone.
		clear();
		addAll(objects);
		notifyDataSetInvalidated();
	}

	/**
	 * Holds the views looked up once at inflation; getView fills only the image and the title.
	 */
	protected class ViewHolder
	{
		public AsyncImageView mImage;
		public TextView mDate;
		public ImageView mPicto;
		public TextView mTitle;

		public ViewHolder()
		{
			
		}
	}

}

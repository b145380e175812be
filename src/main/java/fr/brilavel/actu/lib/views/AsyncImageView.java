package fr.brilavel.actu.lib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * ImageView that downloads its image off the main thread. A load that ends after the view was
 * given another url is dropped, so recycled rows never show another row's image.
 */
public class AsyncImageView extends ImageView
{
	/**
	 * Called on the main thread when a load ends.
	 */
	public interface OnImageLoadedListener
	{
		void onImageLoaded(AsyncImageView view, String url, boolean success);
	}

	private int mDefaultImageResource;
	private String mUrl;
	private ImageLoadTask mTask;
	private OnImageLoadedListener mOnImageLoadedListener;

	public AsyncImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Image shown while a load runs and when a load fails */
	public void setDefaultImageResource(int resId)
	{
		mDefaultImageResource = resId;
	}

	public void setOnImageLoadedListener(OnImageLoadedListener listener)
	{
		mOnImageLoadedListener = listener;
	}

	public void setUrl(String url)
	{
		cancelLoad();
		mUrl = url;
		showDefaultImage();
		mTask = new ImageLoadTask(url);
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** A resource given in place of a url drops the load still running, as a new url does. */
	@Override
	public void setImageResource(int resId)
	{
		cancelLoad();
		super.setImageResource(resId);
	}

	private void cancelLoad()
	{
		mUrl = null;
		if (mTask != null)
			mTask.cancel(true);
	}

	private void showDefaultImage()
	{
		if (mDefaultImageResource != 0)
			super.setImageResource(mDefaultImageResource);
		else
			setImageDrawable(null);
	}

	private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>
	{
		private final String mTaskUrl;

		ImageLoadTask(String url)
		{
			mTaskUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			try
			{
				InputStream in = new URL(mTaskUrl).openStream();
				try
				{
					return BitmapFactory.decodeStream(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// The view was given another url or image meanwhile: this result is not its image any more.
			if (!mTaskUrl.equals(mUrl))
				return;

			if (bitmap != null)
				setImageBitmap(bitmap);
			else
				showDefaultImage();

			if (mOnImageLoadedListener != null)
				mOnImageLoadedListener.onImageLoaded(AsyncImageView.this, mTaskUrl, bitmap != null);
		}
	}
}

// Stand-in for the ad service's banner: an ad service is not rebuilt here. loadAd reports a
// loaded ad to the listener once the current main-thread work is done, and the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	private AdListener mAdListener;

	public AdView(Context context)
	{
		super(context);
	}

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAdListener != null)
					mAdListener.onAdLoaded();
			}
		});
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}
}

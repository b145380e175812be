/*
 * ScrollView that passes each scroll change, as the difference from the previous offset, to every
 * registered callback in the order they were added.
 */
package fr.brilavel.actu.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports every scroll to each of its callbacks.
 */
public class ObservableScrollView extends ScrollView
{
	public interface Callbacks
	{
		void onScrollChanged(int deltaX, int deltaY);
	}

	private final List<Callbacks> mCallbacks = new ArrayList<Callbacks>();

	public ObservableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void addCallbacks(Callbacks callbacks)
	{
		// No duplicate check: an object added twice is called twice per scroll.
		mCallbacks.add(callbacks);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		for (Callbacks callbacks : mCallbacks)
			callbacks.onScrollChanged(l - oldl, t - oldt);
	}
}

package fr.brilavel.actu.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Button floating over the content, showing one icon.
 */
public class FloatingActionButton extends ImageButton
{
	public FloatingActionButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setIcon(int resId)
	{
		setImageResource(resId);
	}
}

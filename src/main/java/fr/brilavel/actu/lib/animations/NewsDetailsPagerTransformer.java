/*
 * Gives detail pages a parallax effect: while a page is within one page width of centre, its image
 * slides against the swipe.
 */
package fr.brilavel.actu.lib.animations;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import fr.brilavel.actu.lib.R;

public class NewsDetailsPagerTransformer implements ViewPager.PageTransformer
{
	public void transformPage(View view, float position)
	{
		if (!(position >= -1 && position <= 1))
		{
			return;
		}
		ImageView image = (ImageView) view.findViewById(R.id.image);
		if (image != null)
		{
			// Example: at position 0.5 with a 400-pixel-wide image, the translation is -0.5 × 200
			// = -100 pixels.
			image.setTranslationX(-position * (image.getWidth() / 2));
		}
	}
}

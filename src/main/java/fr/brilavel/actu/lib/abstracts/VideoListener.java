package fr.brilavel.actu.lib.abstracts;

import android.view.View;

/**
 * Interface pour passer en fullscreen
 *
 *
 */
public interface VideoListener
{
	/** Montrer la vidéo en fullscreen
	 * @param view La vue de la vidéo
	 */
	void showFullScreen(View view);

	/** Quitter le mode fullscreen
	 * @param view La vue de la vidéo
	 */
	void exitFullscreen(View view);
}

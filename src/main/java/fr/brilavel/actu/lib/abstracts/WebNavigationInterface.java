package fr.brilavel.actu.lib.abstracts;

/**
 * Lets a pager page consume the back key before anything else handles it.
 */
public interface WebNavigationInterface
{
	/** Appelée au back
	 * @return true si back consommé
	 */
	boolean onBackPressed();
}

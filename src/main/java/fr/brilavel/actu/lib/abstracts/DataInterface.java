package fr.brilavel.actu.lib.abstracts;

import fr.brilavel.actu.lib.data.Menu;

/**
 * Interface pour la méthode {@link #setData(fr.brilavel.actu.lib.data.Menu)}
 *
 *
 */
public interface DataInterface
{
	/** Définit les données du pager
	 * @param data Les données
	 */
	void setData(Menu data);
}

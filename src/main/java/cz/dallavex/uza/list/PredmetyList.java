/*
 * A list of PredmetModelDeprecated items whose integer key is getPkPredmet. Callers look up an
 * item by that key and get back its zkratka or nazev, or an empty string when no item has the key.
 */
package cz.dallavex.uza.list;

import cz.dallavex.android.ArrayListWithKey;
import cz.dallavex.uza.model.PredmetModelDeprecated;

public class PredmetyList extends ArrayListWithKey<PredmetModelDeprecated> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public int getIntKey(PredmetModelDeprecated item) {
		return(item.getPkPredmet());
	}
	
	/**
	 * An empty string is returned when searchKey finds no item, so callers never receive null.
	 */
	public String getZkratkaForKey(Integer key) {
		String zkratka = "";
		PredmetModelDeprecated item = searchKey(key);
		if(item != null)
			zkratka = item.getZkratka();
		return(zkratka);
	}
	
	public String getNazevForKey(int key) {
		String nazev = "";
		PredmetModelDeprecated item = searchKey(key);
		if(item != null)
			nazev = item.getNazev();
		return nazev;
	}
}

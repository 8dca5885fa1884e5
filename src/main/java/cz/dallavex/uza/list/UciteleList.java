/*
 * A keyed list of UcitelModel items: the integer key is getPkPracovnik and the string key is
 * getZkratka. Lookups by integer key return either the zkratka or the full name, with an empty
 * string when searchKey finds nothing.
 */
package cz.dallavex.uza.list;

import cz.dallavex.android.ArrayListWithKey;
import cz.dallavex.uza.model.UcitelModel;

public class UciteleList extends ArrayListWithKey<UcitelModel> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public int getIntKey(UcitelModel item) {
		return(item.getPkPracovnik());
	}
	
	@Override
	public String getStringKey(UcitelModel item) {
		return(item.getZkratka());
	}

	public String getZkratkaForKey(int key) {
		String zkratka = "";
		UcitelModel item = searchKey(key);
		if(item != null)
			zkratka = item.getZkratka();
		return(zkratka);
	}
	
	/**
	 * The result comes from getCeleJmeno on the matched item, or is an empty string when no item
	 * has the key.
	 */
	public String getCeleJmenoForKey(int key) {
		String celeJmeno = "";
		UcitelModel item = searchKey(key);
		if(item != null)
			celeJmeno = item.getCeleJmeno();
		return(celeJmeno);
	}
}

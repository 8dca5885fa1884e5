/*
 * A keyed list of TridaModel items: the integer key is getPkTrida and the string key is
 * getZkratka. A lookup by integer key returns the zkratka, or an empty string when no item
 * matches.
 */
package cz.dallavex.uza.list;

import cz.dallavex.android.ArrayListWithKey;
import cz.dallavex.uza.model.TridaModel;

public class TridyList extends ArrayListWithKey<TridaModel> {
	private static final long serialVersionUID = 1L;

	@Override
	public int getIntKey(TridaModel item) {
		return(item.getPkTrida());
	}
	
	@Override
	public String getStringKey(TridaModel item) {
		return(item.getZkratka());
	}
	
	public String getZkratkaForKey(int key) {
		TridaModel model = searchKey(key);
		return(model == null ? "" : model.getZkratka());
	}
}

/*
 * A keyed list of ZnamkaModel items: the integer key is getPkZnamka and the string key is
 * getZkratka. Callers can look up one zkratka by key, or get every zkratka as an array.
 */
package cz.dallavex.uza.list;

import cz.dallavex.android.ArrayListWithKey;
import cz.dallavex.uza.model.ZnamkaModel;

import java.util.ArrayList;
import java.util.List;

public class ZnamkyList extends ArrayListWithKey<ZnamkaModel> {
	private static final long serialVersionUID = 1L;

	@Override
	public int getIntKey(ZnamkaModel item) {
		return(item.getPkZnamka());
	}
	
	@Override
	public String getStringKey(ZnamkaModel item) {
		return(item.getZkratka());
	}
	
	public String getZkratkaForKey(int key) {
		ZnamkaModel model = searchKey(key);
		return(model == null ? "" : model.getZkratka());
	}
	
	/**
	 * The array keeps the list's iteration order, so index i belongs to the i-th item; an empty
	 * list gives a zero-length array.
	 */
	public String[] getZkratkaArray() {
		List<String> list = new ArrayList<String>();
		for(ZnamkaModel znamka : this)
			list.add(znamka.getZkratka());
		String[] array = new String[list.size()];
		list.toArray(array);
		return(array);
	}
}

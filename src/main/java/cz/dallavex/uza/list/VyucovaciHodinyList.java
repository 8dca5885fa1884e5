/*
 * A keyed list of VyucovaciHodinaModel items: the integer key is getPkHodina and the string key is
 * getZkratka. It adds no lookups of its own.
 */
package cz.dallavex.uza.list;

import cz.dallavex.android.ArrayListWithKey;
import cz.dallavex.uza.model.VyucovaciHodinaModel;

public class VyucovaciHodinyList extends ArrayListWithKey<VyucovaciHodinaModel> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public int getIntKey(VyucovaciHodinaModel vyucovaciHodina) {
		return(vyucovaciHodina.getPkHodina());
	}
	
	@Override
	public String getStringKey(VyucovaciHodinaModel item) {
		return(item.getZkratka());
	}

}

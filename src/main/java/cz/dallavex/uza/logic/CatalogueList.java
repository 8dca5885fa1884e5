/*
 * Maps integer keys to XModel catalogue entries in a SparseArray and returns their short or long
 * acronyms. A null key or an unknown key both give an empty string.
 */
package cz.dallavex.uza.logic;

import android.util.SparseArray;

import cz.dallavex.uza.model.XModel;

import java.util.Collection;

public class CatalogueList<T extends XModel> extends SparseArray<XModel> {
	/**
	 * Replaces the entire contents of the array. Items with a null key are skipped, and when two
	 * items share a key the later one overwrites the earlier.
	 */
	public void setAll(Collection<T> catalogue) {
		clear();
		for(T x: catalogue) {
			if(x.getKey() != null)
				put(x.getKey(), x);
		}
	}
	
	public String getShortAcro(Integer pk) {
		String s;
		if(pk == null)
			s = "";
		else {
			XModel x = get(pk);
			s = (x == null ? "" : x.getShortAcro());
		}
		return(s);
	}
	
	public String getLongAcro(Integer pk) {
		String s;
		if(pk == null)
			s = "";
		else {
			XModel x = get(pk);
			s = (x == null ? "" : x.getLongAcro());
		}
		return(s);
	}
}

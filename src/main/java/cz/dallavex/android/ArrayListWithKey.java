package cz.dallavex.android;

import java.util.ArrayList;
import java.util.Iterator;

public class ArrayListWithKey<T> extends ArrayList<T> {
	
	private static final long serialVersionUID = 1l;
	
	/**
	 * Overide to search the array object by integer key.
	 * @param object
	 * @return
	 */
	public int getIntKey(T object) { return 0; }
	/**
	 * Returns the first element whose getIntKey equals key, or null. Without an override every key
	 * is 0, so searchKey(0) returns the first element.
	 */
	public T searchKey(int key) {
		Iterator<T> iterator = iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			if (getIntKey(item) == key) return item;
		}
		return null;
	}
	
	/**
	 * Overide to search the array object by string key.
	 * @param object
	 * @return
	 */
	public String getStringKey(T object) { return null; }
	/**
	 * A null key returns null without scanning. Elements whose getStringKey is null never match.
	 */
	public T searchKey(String key) {
		if (key != null) {
			Iterator<T> iterator = iterator();
			while (iterator.hasNext()) {
				T item = iterator.next();
				if (key.equals(getStringKey(item))) return item;
			}
		}
		return null;
	}
	
}

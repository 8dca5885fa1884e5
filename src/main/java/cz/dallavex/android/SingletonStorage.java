package cz.dallavex.android;

/**
 * Data holder, which can be used for transfer objects in some cases.
 * 
 *  @param <T> type of data
 */
public class SingletonStorage<T> {
	
	private static SingletonStorage<?> singleton = null;
	
	public static SingletonStorage<?> getInstance() {
		// Created on the first call and then shared. It is always a SingletonStorage<Object>, so
		// callers cast what get returns.
		if (singleton == null) singleton = new SingletonStorage<Object>();
		return singleton;
	}
	
	private T data = null;
	
	private SingletonStorage() { }
	
	public T get() {
		return data;
	}

	public void set(T data) {
		this.data = data;
	}

}

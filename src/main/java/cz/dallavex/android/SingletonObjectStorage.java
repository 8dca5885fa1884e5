package cz.dallavex.android;

/**
 * Data holder, which can be used for transfer objects in some cases.
 * 
 */
public enum SingletonObjectStorage {
	/**
	 * The single enum constant holds one process-wide slot. Each setData replaces the previous
	 * value.
	 */
	SINGLETON;

	private Object data;

	public static void setData(Object data) {
		SINGLETON.data = data;
	}

	public static Object getData() {
		return SINGLETON.data;
	}
}

package cz.dallavex.uza.logic;

/**
 * Binds a storage object at construction, and execute passes that same object together with the
 * manager to onExecute.
 */
public abstract class RackLoader <Storage> {
	Storage mStorage;
	
	public RackLoader(Storage storage) {
		mStorage = storage;
	}

	public void execute(RackLoaderManager<?> loaderMan) throws Exception {
		onExecute(loaderMan, mStorage);
	}
	
	public abstract String getProgressMessage();
	protected abstract void onExecute(RackLoaderManager<?> loaderMan, Storage storage) throws Exception;
}

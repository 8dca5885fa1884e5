package cz.dallavex.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * FragmentPagerAdapter which does not use tagged fragments from fragment manager. Instead of this it creates direct
 * reference to individual fragments. This adapter has plasticity form as fragments do not have to use FragmentManager
 * tags but they can be accessed directly when required.
 * 
 */
public class LinkedFragmentPagerAdapter extends FragmentPagerAdapter {
	private Bundle mFragmentArgs;
	private SparseArray<WeakReference<Fragment>> mFragmentLinks;

	public LinkedFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		initPager(null);
	}

	public LinkedFragmentPagerAdapter(FragmentManager fm, Bundle fragmentArgs) {
		super(fm);
		initPager(fragmentArgs);
	}

	private void initPager(Bundle fragmentArgs) {
		mFragmentArgs = fragmentArgs;
		mFragmentLinks = new SparseArray<WeakReference<Fragment>>();
	}
	
	/**
	 * This is the Bundle given at construction, or null. This class does not apply it to
	 * fragments.
	 */
	public Bundle getFragmentArgs() { return mFragmentArgs; }

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either a fragment the manager restored or a new one from getItem. Both are
        // linked, so restored pages are reachable too.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A weak reference keeps this map from holding a fragment the manager has released.
        mFragmentLinks.put(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentLinks.delete(position);
        super.destroyItem(container, position, object);
    }

    /**
     * If the fragment at specified position does not exist or has been destroyed then null referenced should be
     * returned.
     * 
     * @param position position of wanted fragment
     * @return fragment at specified position
     */
    public Fragment getFragmentAt(int position) {
    	WeakReference<Fragment> wref = mFragmentLinks.get(position);
    	return (wref == null) ? null : wref.get();
    }

	/**
	 * Subclasses supply getItem and getCount. As written, the pager has no pages.
	 */
	@Override
	public Fragment getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

}

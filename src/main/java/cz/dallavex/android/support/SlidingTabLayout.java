/*
 * Horizontal scrolling strip of text tabs kept in step with a ViewPager. setViewPager builds one
 * TextView per adapter page inside an internal LinearLayout and wires both directions. A tab click
 * sets the pager's current item, and the pager's page-selected callback calls selectTab, which
 * bolds the matching tab and scrolls the strip to it. The tabs are built once, from the adapter's
 * count and titles at that call.
 */
package cz.dallavex.android.support;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page title, a tap on a tab shows its page and the
 * selected tab follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	private final LinearLayout mTabStrip;
	/**
	 * This is read only while setViewPager builds the tabs, so it must be set before that call to
	 * have any effect.
	 */
	private boolean mDistributeEvenly = false;
	private ViewPager mViewPager = null;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		// Old tabs are removed before this check, so a null pager, or one without an adapter,
		// leaves an empty strip.
		if (viewPager == null || viewPager.getAdapter() == null) return;
		PagerAdapter adapter = viewPager.getAdapter();
		// Twelve density-independent pixels converted to device pixels, for example 24 px at
		// density 2.0.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			if (mDistributeEvenly) {
				// Zero width with weight 1 splits the strip's width equally among all tabs.
				mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			} else {
				mTabStrip.addView(tab);
			}
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the page the pager already shows, since the listener only reports later changes.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			TextView tab = (TextView) mTabStrip.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
		// getChildAt returns null for a position outside the strip, and no scroll happens then.
		View selected = mTabStrip.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft(), 0);
		}
	}
}

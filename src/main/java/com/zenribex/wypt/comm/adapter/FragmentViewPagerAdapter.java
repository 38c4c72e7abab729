/*
 * A PagerAdapter that adds each fragment to the FragmentManager without a container and moves its
 * view in and out of the ViewPager by hand. The constructor attaches the adapter to the pager and
 * forwards page selections to the optional extra listener. Fragments are never removed from the
 * manager; destroyItem only detaches the view. The next instantiateItem for a page skips the
 * transaction and reuses the same fragment and view.
 */
package com.zenribex.wypt.comm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Fragment适配器: 每页一个Fragment, 其视图直接放进ViewPager; 翻页时通知OnExtraPageChangeListener
 */
public class FragmentViewPagerAdapter extends PagerAdapter {

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		// The adapter binds itself here, so callers construct it and must not call setAdapter
		// again.
		this.viewPager.setAdapter(this);
		this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selections that happen before setOnExtraPageChangeListener is called are
				// dropped.
				if (onExtraPageChangeListener != null) {
					onExtraPageChangeListener.onExtraPageSelected(position);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// The page key is the view itself, since instantiateItem returns the fragment's view.
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view leaves the pager; the fragment stays added, along with its state.
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The tag is the fragment's simple class name.
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
			// Runs the add synchronously, so the fragment's view exists for getView() below,
			// provided the host has reached a state where fragment views are created.
			fragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// addView throws IllegalStateException for a child that already has a parent, so a
		// still-attached view is reused as is.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	/**
	 * 翻页的额外监听
	 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int position);
	}
}

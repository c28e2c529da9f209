package com.caltario.framework.widget.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One guide page for each fragment of the list.
 */
public class GuideFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list_Fragments;

	public GuideFragmentPagerAdapter(FragmentManager fm, List<Fragment> list_Fragments) {
		super(fm);
		this.list_Fragments = list_Fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return list_Fragments.get(position);
	}

	@Override
	public int getCount() {
		return list_Fragments.size();
	}
}

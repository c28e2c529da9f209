/*
 * Base activity for a swipeable guide. Subclasses create viewPager and list_Fragments in iniView,
 * after which the pager gets a fragment adapter over that list and starts on the first page. Each
 * page selection is passed to the subclass through PageSelected.
 */
package com.caltario.framework.widget.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.caltario.framework.base.BaseFragmentActivity;

import java.util.List;

public abstract class GuideLayout extends BaseFragmentActivity {

	protected ViewPager viewPager;
	protected List<Fragment> list_Fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// iniView must run first, because iniAdapter uses viewPager and list_Fragments, which only
		// the subclass sets.
		iniView();
		iniAdapter();
	}

	/** 初始化视图 **/
	protected abstract void iniView();

	/** 设置适配器 **/
	@SuppressWarnings("deprecation")
	private void iniAdapter() {
		viewPager.setAdapter(new GuideFragmentPagerAdapter(getSupportFragmentManager(), list_Fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/** 页面滑动结束 **/
	protected abstract void PageSelected(int position);

	/** 滑动事件处理 **/
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Called when a page becomes the selected one; of the three callbacks, only this one
			// forwards anything.
			PageSelected(position);

		}

	}

}

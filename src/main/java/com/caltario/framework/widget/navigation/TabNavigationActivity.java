/*
 * Base activity with a bottom row of tab buttons, one per entry of list_Menus, each switching the
 * content area to a fragment the subclass supplies. ini must fill list_Menus before initView
 * builds the buttons and one fragment slot per menu, and then the first tab is selected. A tab's
 * fragment is created through getFragment only the first time the tab is shown, and it is added
 * with its index as tag. Later selections hide every known fragment and show the chosen one. A
 * click reads the index from the button's tag, updates the selection, then calls
 * onNavigationClick.
 */
package com.caltario.framework.widget.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltario.framework.base.BaseFragmentActivity;
import com.caltario.frameworklibrary.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TabNavigationActivity extends BaseFragmentActivity {

	// 底层按钮菜单集合
	protected List<TabNavigationMenuItem> list_Menus = null;
	// 界面tab切换集合
	private List<Fragment> list_Fragments;
	// 底部导航菜单容器
	private LinearLayout navigationLayout;
	/**
	 * Set before ini and initView; iniFragment and setSelectItem both use it.
	 */
	private FragmentManager fManager;

	// 初始化参数
	protected abstract void ini();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_navigation);
		fManager = getSupportFragmentManager();
		// Must run before initView, since the buttons and fragment slots are built from list_Menus
		// as ini leaves it.
		ini();
		initView();
	}

	/** 初始化视图 **/
	private void initView() {
		navigationLayout = (LinearLayout) findViewById(R.id.navigation);
		initNavigation();
		iniFragment();
		// Shows the first tab at start without calling onNavigationClick.
		setSelectItem(0);
	}

	/** 加载滑动内容 **/
	protected abstract Fragment getFragment(int position);

	/**
	 * 滑动菜单单击事件，请在当前事件重写切换的显示界面
	 * @param position 当前选择的菜单索引
	 */
	public abstract void onNavigationClick(View v, int position);

	/** 底部菜单 **/
	private void initNavigation() {
		if (list_Menus != null && list_Menus.size() != 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Every button gets weight 1, so the buttons share the bar equally.
			layoutParams.weight = 1;
			int index = 0;
			for (TabNavigationMenuItem menu : list_Menus) {
				LinearLayout menuItemLayout = (LinearLayout) inflater.inflate(R.layout.tab_navigation_menu, null);
				ImageView ico = (ImageView) menuItemLayout.findViewById(R.id.image_tab_navigation_menu);
				TextView txt = (TextView) menuItemLayout.findViewById(R.id.text_tab_navigation_menu);
				// 用户未选择
				ico.setImageResource(menu.getImage_unselect());
				// Items with text show it in the unselected color and fix the icon height at 80
				// pixels. Items with null or empty text hide the label and let the icon wrap its
				// content.
				if (menu.getText() != null && !"".equals(menu.getText())) {
					txt.setText(menu.getText());
					txt.setTextColor(Color.parseColor(menu.getTextcolor_unselect()));
					txt.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ico.getLayoutParams(); // 取控件ico当前的布局参数
					linearParams.height = 80;
					ico.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imgView
				} else {
					txt.setVisibility(View.GONE);
					ico.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				// The tag carries the menu's position, which the click listener parses back; it
				// also indexes list_Menus and list_Fragments.
				menuItemLayout.setTag(index++);
				menuItemLayout.setOnClickListener(navigationListener);
				navigationLayout.addView(menuItemLayout, layoutParams);
			}
		}
	}

	/** 菜单单击事件 **/
	private View.OnClickListener navigationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Example: the third button was tagged 2, so slot 2 is selected and 2 is passed to
			// onNavigationClick.
			int position = Integer.parseInt(v.getTag().toString());
			setSelectItem(position);
			onNavigationClick(v, position);
		}
	};

	/** 初始化界面滑动容器集合 **/
	private void iniFragment() {
		list_Fragments = new ArrayList<Fragment>();
		// A null list_Menus makes this throw, even though initNavigation allows it. Slots start
		// with the fragments that a recreated activity got back, else null until their tab is
		// first shown.
		for (int i = 0; i < list_Menus.size(); i++) {
			list_Fragments.add(fManager.findFragmentByTag(String.valueOf(i)));
		}
	}

	/** 设置选择菜单 **/
	private void setSelectItem(int index) {
		// An index past the slot list is ignored, and the menu colors are then left unchanged as
		// well.
		if (list_Fragments != null && list_Fragments.size() > index) {
			setMenuItem(index);
			FragmentTransaction fTransaction = fManager.beginTransaction();
			// Every added fragment is hidden first, so only the selected one is visible after
			// commit.
			hideFragments(fTransaction);

			Fragment fragment = list_Fragments.get(index);

			// A null slot means the tab has not been shown yet. Its new fragment is added with its
			// index as tag, which is the tag iniFragment looks up.
			if (fragment == null) {
				fragment = getFragment(index);
				fTransaction.add(R.id.navigation_content, fragment, String.valueOf(index));
				// Storing the fragment lets later selections show it and lets hideFragments hide
				// it.
				list_Fragments.set(index, fragment);
			} else {
				fTransaction.show(fragment);
			}
			fTransaction.commit();
		}
	}

	private void setMenuItem(int index) {
		// Child i pairs with list_Menus entry i because initNavigation added the buttons in list
		// order. The colors go through Color.parseColor, so they must be strings it accepts, such
		// as "#000000".
		for (int i = 0; i < navigationLayout.getChildCount(); i++) {
			LinearLayout menuItemLayout = (LinearLayout) navigationLayout.getChildAt(i);
			ImageView ico = (ImageView) menuItemLayout.findViewById(R.id.image_tab_navigation_menu);
			TextView txt = (TextView) menuItemLayout.findViewById(R.id.text_tab_navigation_menu);
			if (i == index) {
				ico.setImageResource(list_Menus.get(i).getImage_select());
				txt.setTextColor(Color.parseColor(list_Menus.get(i).getTextcolor_select()));
			} else {
				ico.setImageResource(list_Menus.get(i).getImage_unselect());
				txt.setTextColor(Color.parseColor(list_Menus.get(i).getTextcolor_unselect()));
			}
		}

	}

	/** 隐藏以前Fragment **/
	private void hideFragments(FragmentTransaction fTransaction) {
		if (list_Fragments != null && list_Fragments.size() > 0) {
			for (int i = 0; i < list_Fragments.size(); i++) {
				// Null slots are skipped because those tabs have never been added.
				if (list_Fragments.get(i) != null)
					fTransaction.hide(list_Fragments.get(i));
			}
		}
	}
}

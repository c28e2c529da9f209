/*
 * Backs an expandable list with a list of group names and a map from each name to its Bluetooth
 * devices. Both are kept by reference, so the owner's later changes appear after a data-set
 * refresh. Group rows show the name and child rows show the name of the device at that index.
 * Counts come straight from these collections, and a missing or null device list counts as zero
 * children. Rows are recycled through holder objects stored in each view's tag.
 */
package com.caltario.framework.base.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caltario.frameworklibrary.R;

import java.util.List;
import java.util.Map;

public class BluetoothDeviceListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> list;
	private Map<String, List<BluetoothDevice>> map;

	public BluetoothDeviceListAdapter(Context context, List<String> list, Map<String, List<BluetoothDevice>> map) {
		this.list = list;
		this.context = context;
		this.map = map;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Lookup is by group name, so each name in list must be a key in map for its children to
		// show; a name with no entry gives 0.
		List<BluetoothDevice> devices = map.get(list.get(groupPosition).toString());
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list's child click listener receive taps on device rows.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		try {
			ViewGroupHolder groupHolder = null;
			// A view is inflated and its holder stored in the tag only when there is none to
			// reuse; a recycled view already carries its holder.
			if (convertView == null) {
				groupHolder = new ViewGroupHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.activity_bluetoothdevicelist_group, null);

				groupHolder.text_group_name = (TextView) convertView.findViewById(R.id.text_group_name);

				convertView.setTag(groupHolder);

				// A clickable group row consumes its own taps, so they do not reach the list's
				// group click handling that expands and collapses groups.
				convertView.setClickable(true);
			} else {
				groupHolder = (ViewGroupHolder) convertView.getTag();
			}

			groupHolder.text_group_name.setText(list.get(groupPosition).toString());
		} catch (Exception e) {
			// Any failure while binding is logged, and the view is returned as it is.
			Log.d("TAG", e.getMessage());
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			ViewChildHolder childHolder = null;

			if (convertView == null) {
				childHolder = new ViewChildHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.activity_bluetoothdevicelist_child, null);

				childHolder.text_child_name = (TextView) convertView.findViewById(R.id.text_child_name);

				convertView.setTag(childHolder);
			} else {
				childHolder = (ViewChildHolder) convertView.getTag();
			}

			// The check below tests the group names, not this group's devices.
			List<BluetoothDevice> devices = map.get(this.list.get(groupPosition).toString());

			if (this.list != null && this.list.size() > 0) {

				childHolder.text_child_name.setText(devices.get(childPosition).getName());
			}
		} catch (Exception e) {
			Log.d("TAG", e.getMessage());
		}

		return convertView;
	}

	/**
	 * Holds the group row's text view, so recycled rows skip findViewById.
	 */
	public final class ViewGroupHolder {
		public TextView text_group_name;
	}

	/**
	 * Holds the child row's text view for the same reuse.
	 */
	public final class ViewChildHolder {
		public TextView text_child_name;
	}
}

/*
 * Renders navigation drawer rows from ObjectDrawerItem entries, reusing a recycled row when one is
 * given and filling its icon and its title from the item's tag.
 */
package com.calteno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteno.component.ObjectDrawerItem;
import com.calteno.husbandwifejokes.R;

public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {
	private Context context;

	public DrawerItemCustomAdapter(Context context) {
		// Resource id 0 is passed because getView inflates drawer_item itself instead of using
		// ArrayAdapter's default row.
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.drawer_item, null);
		}

		ImageView icon = (ImageView) convertView
				.findViewById(R.id.menu_row_icon);
		// -1 is the item's "no resource" default, so a resource icon wins over a drawable one;
		// with neither, INVISIBLE keeps the icon's space, unlike GONE.
		if (this.getItem(position).getIconRes() != -1) {
			// Set icon by using resource id.
			icon.setImageResource(this.getItem(position).getIconRes());
			icon.setVisibility(View.VISIBLE);
		} else if (this.getItem(position).getIconDrawable() != null) {
			// Set icon by using drawable.
			icon.setImageDrawable(this.getItem(position).getIconDrawable());
			icon.setVisibility(View.VISIBLE);
		} else {
			// Hide icon.
			icon.setVisibility(View.INVISIBLE);
		}

		TextView title = (TextView) convertView
				.findViewById(R.id.menu_row_title);
		title.setText(this.getItem(position).getTag());

		return convertView;
	}
}

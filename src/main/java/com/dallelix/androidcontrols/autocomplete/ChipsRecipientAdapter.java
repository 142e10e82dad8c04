/*
 * Shows suggestion rows by putting each entry's display name into the android.R.id.text1 TextView
 * of the layout given at construction, which must contain one, and treats two recipients as
 * duplicates when their numbers are equal.
 */
package com.dallelix.androidcontrols.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ChipsRecipientAdapter extends BaseRecipientAdapter {
	private int mLayout;

	protected int getItemLayoutId() {
		return mLayout;
	}

	public ChipsRecipientAdapter(Context mContext, int defaultLayout, List<RecipientEntry> defaultEntries) {

		super(mContext, defaultEntries);
		mLayout = defaultLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RecipientEntry entry = (RecipientEntry) getItem(position);
		String displayName = entry.getEditorDisplayName();
		View rowView;
		// A recycled row is reused as it is; only new rows are inflated, without attaching them to
		// parent.
		if (convertView != null) {
			rowView = convertView;
		} else {
			rowView = mInflater.inflate(getItemLayoutId(), parent, false);

		}
		TextView displayNameView = (TextView) rowView.findViewById(android.R.id.text1);
		displayNameView.setText(displayName);
		return rowView;
	}

	@Override
	protected boolean needAddRecipient(List<RecipientEntry> recipientEntries, RecipientEntry recipientEntry) {
		// True unless an entry in the list has an equal number: adding number 555 to a list
		// holding 555 gives false, and a null list gives true.
		boolean need = true;
		if (recipientEntries != null) {
			for (RecipientEntry i : recipientEntries) {
				if (recipientEntry.getEditorNumber().equals(i.getEditorNumber())) {
					need = false;
					break;
				}
			}
		}
		return need;
	}


}

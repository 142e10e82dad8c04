/*
 * Image span drawn on the text baseline that stands for one recipient: it holds the entry and a
 * selection flag set by callers, and getDisplay and getValue both return the entry's display name.
 */
package com.dallelix.androidcontrols.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

class RecipientChip extends ImageSpan {

	private RecipientEntry mEntry;
	private boolean mSelected = false;
	public RecipientChip(Drawable d, RecipientEntry entry, int offset) {
		super(d, DynamicDrawableSpan.ALIGN_BASELINE);
		mEntry = entry;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setOriginalText(String text) {

	}
	public CharSequence getDisplay() {
        return mEntry.getEditorDisplayName();
	}

	public CharSequence getValue() {
		return mEntry.getEditorDisplayName();
	}


	public RecipientEntry getEntry() {
		return mEntry;
	}
}

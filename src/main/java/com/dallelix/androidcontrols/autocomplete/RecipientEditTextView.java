/*
 * Turns drop-down picks, or entries a caller submits, into chips: the entry's name followed by the
 * tokenizer's terminator, with the name covered by a RecipientChip span that holds a drawn bitmap.
 * The default text replacement is disabled, so onItemClick alone edits the text, removing the
 * typed token and inserting the chip. Before any chip is added, needsChip collects the entries of
 * the existing chips in text order and lets a BaseRecipientAdapter refuse the new one.
 */
package com.dallelix.androidcontrols.autocomplete;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * MultiAutoCompleteTextView whose chosen entries become chips: each entry's token is covered by a
 * RecipientChip drawn with the chip background, padding and text size.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView implements AdapterView.OnItemClickListener {

	/**
	 * The same tokenizer that is given to the superclass, kept so this class can find token bounds
	 * itself. It is null until setTokenizer is called, and then a pick replaces everything from
	 * offset 0.
	 */
	private Tokenizer mTokenizer;
	private Drawable mChipBackground;
	private float mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;
	private float mChipTextSize;

	public RecipientEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Until setChipDimensions runs, chips use the field's own text size.
		mChipTextSize = getTextSize();
		setOnItemClickListener(this);
	}

	@Override
	public void setTokenizer(Tokenizer tokenizer) {
		mTokenizer = tokenizer;
		super.setTokenizer(tokenizer);
	}

	/**
	 * Chips created after this call use the new background, paddings and text size. Chips already
	 * in the text keep the bitmaps they were drawn with.
	 */
	public void setChipDimensions(Drawable chipBackground, Drawable chipBackgroundPressed, Drawable invalidChip,
			float paddingLeft, float paddingRight, float paddingTop, float paddingBottom, float textSize, int chipColor) {
		mChipBackground = chipBackground;
		mPaddingLeft = paddingLeft;
		mPaddingRight = paddingRight;
		mPaddingTop = paddingTop;
		mPaddingBottom = paddingBottom;
		mChipTextSize = textSize;
	}

	/**
	 * The chips in the text, in the order they stand there.
	 */
	public RecipientChip[] getSortedRecipients() {
		final Spanned text = getText();
		RecipientChip[] chips = text.getSpans(0, text.length(), RecipientChip.class);
		// Sorted by start offset, so callers get text order whatever order getSpans returns. Chips
		// starting at 12 and 0 come back as 0, 12.
		Arrays.sort(chips, new Comparator<RecipientChip>() {
			@Override
			public int compare(RecipientChip first, RecipientChip second) {
				return text.getSpanStart(first) - text.getSpanStart(second);
			}
		});
		return chips;
	}

	/**
	 * A pick from the drop-down puts no plain text in: onItemClick puts in its chip.
	 */
	@Override
	protected void replaceText(CharSequence text) {
	}

	/**
	 * The chosen entry replaces the token being typed, as a chip.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecipientEntry entry = (RecipientEntry) getAdapter().getItem(position);
		Editable text = getText();
		int end = getSelectionEnd();
		// With MultiAutoCompleteTextView.CommaTokenizer, the text "a, bo" with the cursor at 5
		// gives a token start of 3, so only "bo" is removed.
		int start = mTokenizer == null ? 0 : mTokenizer.findTokenStart(text, end);
		// The typed token is removed even when needsChip then refuses the entry, which leaves
		// nothing in its place.
		text.replace(start, end, "");
		if (needsChip(entry)) {
			text.insert(start, createChip(entry));
		}
	}

	/**
	 * Adds a chip for the entry at the end of the text.
	 */
	public void submitEntry(RecipientEntry entry) {
		if (needsChip(entry)) {
			append(createChip(entry));
		}
	}

	/**
	 * An entry already chipped is not added again, as the recipient adapter decides.
	 */
	private boolean needsChip(RecipientEntry entry) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof BaseRecipientAdapter)) {
			return true;
		}
		List<RecipientEntry> entries = new ArrayList<RecipientEntry>();
		for (RecipientChip chip : getSortedRecipients()) {
			entries.add(chip.getEntry());
		}
		// The adapter receives the current recipients in chip order, together with the candidate,
		// and decides whether to add it.
		return ((BaseRecipientAdapter) adapter).needAddRecipient(entries, entry);
	}

	private CharSequence createChip(RecipientEntry entry) {
		String name = entry.getEditorDisplayName();
		// Without a tokenizer, a three-character name becomes the name plus ", ". The span covers
		// offsets 0 to 3 and the separator stays plain text.
		CharSequence token = mTokenizer == null ? name + ", " : mTokenizer.terminateToken(name);
		SpannableString chipText = new SpannableString(token);
		// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the chip out of the span.
		chipText.setSpan(new RecipientChip(drawChip(name), entry, 0), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return chipText;
	}

	private Drawable drawChip(String name) {
		Paint paint = new Paint(getPaint());
		paint.setTextSize(mChipTextSize);
		paint.setColor(Color.BLACK);
		// The width is the measured name plus both paddings, rounded up, plus one pixel. A name
		// measuring 40.2 with paddings of 8 and 8 gives ceil(56.2) + 1 = 58.
		int width = (int) Math.ceil(paint.measureText(name) + mPaddingLeft + mPaddingRight) + 1;
		// The height is built the same way from the font spacing and the top and bottom paddings.
		int height = (int) Math.ceil(paint.getFontSpacing() + mPaddingTop + mPaddingBottom) + 1;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (mChipBackground != null) {
			mChipBackground.setBounds(0, 0, width, height);
			mChipBackground.draw(canvas);
		} else {
			// Fill used when no chip background has been set.
			canvas.drawColor(Color.rgb(0xDD, 0xDD, 0xDD));
		}
		// Ascent is negative, so the baseline lands that far below the top padding and the tallest
		// glyphs start right at the padding.
		canvas.drawText(name, mPaddingLeft, mPaddingTop - paint.ascent(), paint);
		BitmapDrawable chip = new BitmapDrawable(getResources(), bitmap);
		// Bounds are set here because the span draws the drawable at its own bounds.
		chip.setBounds(0, 0, width, height);
		return chip;
	}
}

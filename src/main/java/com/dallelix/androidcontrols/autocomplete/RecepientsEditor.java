/*
 * Recipient input field that turns typed text and chosen suggestions into separated tokens. A
 * custom tokenizer splits tokens on the carriage-return separator, a validator accepts all text,
 * and suggestions filter from the first character but only while the cursor is at the end. A text
 * watcher removes Annotation spans from any range an edit replaces, and contactToToken builds the
 * annotated text for an entry. Chip styling comes from RecipientsEditor XML attributes in
 * applyStyle, and populate submits entries one by one.
 */
package com.dallelix.androidcontrols.autocomplete;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Annotation;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.MultiAutoCompleteTextView;

import com.dallelix.androidcontrolslibrary.R;

import java.util.List;

public class RecepientsEditor extends RecipientEditTextView {
	/**
	 * Separator that terminateToken appends; it starts as '\r' and is set again from a single
	 * typed separator character.
	 */
	private char mLastSeparator = '\r';
	private Runnable mOnSelectChipRunnable;
	private final RecipientsEditorTokenizer mTokenizer = new RecipientsEditorTokenizer();
	private final AddressValidator mInternalValidator;

	public RecepientsEditor(Context context, AttributeSet attrs) {
		super(context, attrs);

		setTokenizer(mTokenizer);
		mInternalValidator = new AddressValidator();
		super.setValidator(mInternalValidator);
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
		setThreshold(1);

		addTextChangedListener(new TextWatcher() {
			// Annotation spans lying in the range an edit replaces, captured before the change and
			// removed after it.
			private Annotation[] mAffected;

			@Override
			public void afterTextChanged(Editable s) {
				if (mAffected != null) {
					for (Annotation a : mAffected) {
						s.removeSpan(a);
					}
				}
				mAffected = null;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Casts the text to Spanned, as an EditText's content is.
				mAffected = ((Spanned) s).getSpans(start, start + count,
						Annotation.class);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Only a single inserted character counts, so a paste never changes the separator.
				if ((before == 0)
						&& (count == 1)
						&& ((s.charAt(start) == '\r')
						|| (s.charAt(start) == '\r'))) {
					mLastSeparator = s.charAt(start);

				}
			}

		});


		applyStyle(context, attrs);


	}

	/**
	 * Wraps the display name with an Annotation keyed "number" that holds the entry's number over
	 * the whole text; an empty name gets no annotation.
	 */
	public static CharSequence contactToToken(RecipientEntry contact) {
		SpannableString s = new SpannableString(contact.getEditorDisplayName());
		int len = s.length();
		if (len != 0) {
			s.setSpan(new Annotation("number", contact.getEditorNumber()), 0,
					len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	private void applyStyle(Context ctx, AttributeSet attrs) {

		if (ctx != null && attrs != null) {


			// Must be released with t.recycle() once read, as is done at the end.
			TypedArray t = ctx.obtainStyledAttributes(attrs, R.styleable.RecipientsEditor);

			// Text size defaults to 15.
			final Drawable bg = t.getDrawable(R.styleable.RecipientsEditor_recipientBackground);
			final float text_size = t.getDimension(R.styleable.RecipientsEditor_recipientTextSize, 15);


			float padding_left = 0;
			float padding_right = 0;
			float padding_top = 0;
			float padding_bottom = 0;

			// general padding first, then the per-side values override it
			if(t.hasValue(R.styleable.RecipientsEditor_recipientTextPadding))
			{
				padding_bottom=
				padding_left=
				padding_right=
				padding_top=t.getDimension(R.styleable.RecipientsEditor_recipientTextPadding, 5);
			}

			if( t.hasValue(R.styleable.RecipientsEditor_recipientTextPaddingBottom))
				padding_bottom=t.getDimension(R.styleable.RecipientsEditor_recipientTextPaddingBottom, 15);

			if( t.hasValue(R.styleable.RecipientsEditor_recipientTextPaddingLeft))
				padding_left=t.getDimension(R.styleable.RecipientsEditor_recipientTextPaddingLeft, 15);
						if( t.hasValue(R.styleable.RecipientsEditor_recipientTextPaddingTop))
				padding_top=t.getDimension(R.styleable.RecipientsEditor_recipientTextPaddingTop, 15);
									if( t.hasValue(R.styleable.RecipientsEditor_recipientTextPaddingRight))
				padding_right=t.getDimension(R.styleable.RecipientsEditor_recipientTextPaddingRight, 15);


			int chip_bg = 0;
			// The same background drawable fills all three drawable slots, and the chip background
			// value is 0.
			setChipDimensions(bg, bg, bg, padding_left, padding_right, padding_top, padding_bottom, text_size, chip_bg);


			t.recycle();
		}
	}

	@Override
	public boolean enoughToFilter() {
		// Besides the parent's length test, filtering needs the cursor at the very end, so edits
		// inside earlier tokens show no suggestions.
		if (super.enoughToFilter()) {
			int end = getSelectionEnd();
			int len = getText().length();
			return end == len;
		}
		return false;
	}


	public int getRecipientCount() {
		RecipientChip[] chips = getSortedRecipients();
		// Null from getSortedRecipients means there are no chips and counts as 0.
		return (chips == null) ? 0 : chips.length;
	}


	private class AddressValidator implements AutoCompleteTextView.Validator {

		/**
		 * Every text is valid, so the validator never rewrites what was typed.
		 */
		@Override
		public boolean isValid(CharSequence text) {
			return true;
		}

		@Override
		public CharSequence fixText(CharSequence invalidText) {
			return invalidText;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
		// The parent handles the choice first, and the runnable runs after it.
		super.onItemClick(adapterView, view, position, id);
		if (mOnSelectChipRunnable != null) {
			mOnSelectChipRunnable.run();
		}
	}

	public void setOnSelectChipRunnable(Runnable onSelectChipRunnable) {
		mOnSelectChipRunnable = onSelectChipRunnable;
	}

	private class RecipientsEditorTokenizer implements
			MultiAutoCompleteTextView.Tokenizer {

		@Override
		public int findTokenEnd(CharSequence text, int cursor) {
			int end = cursor;
			int len = text.length();

			while (end < len) {
				char c = text.charAt(end);
				if (c == '\r'
						|| (c == '\r')) {
					return end;
				} else {
					end++;
				}
			}
			return len;
		}

		@Override
		public int findTokenStart(CharSequence text, int cursor) {
			int start = cursor;

			// A cursor just after a separator steps back over it, so the token before the
			// separator is found rather than an empty one.
			if ((start > 0)
					&& ((text.charAt(start - 1) == '\r') || (text
					.charAt(start - 1) == '\r'))) {
				--start;
			}

			while (start > 0) {
				char c = text.charAt(start - 1);
				if (c == '\r'
						|| (c == '\r')) {
					break;
				}
				start--;
			}
			// Leading spaces are skipped, but never past the cursor; "Ann\r Bob" with the cursor
			// at 8 gives start 5.
			while (start < cursor && text.charAt(start) == ' ') {
				start++;
			}

			return start;
		}

		@Override
		public CharSequence terminateToken(CharSequence text) {
			// Trailing spaces are ignored only for the check; text already ending in a separator
			// comes back unchanged.
			int len = text.length();
			while (len > 0 && text.charAt(len - 1) == ' ') {
				len--;
			}

			char last;
			if (len > 0
					&& ((last = text.charAt(len - 1)) == '\r'
					|| (last == '\r'))) {
				return text;
			}
			String separator = String.valueOf(mLastSeparator) + " ";
			// For Spanned text the spans, such as a number Annotation, are copied onto the longer
			// string so the token keeps them.
			if (text instanceof Spanned) {
				SpannableString sp = new SpannableString(text + separator);

				TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
						Object.class, sp, 0);
				return sp;

			} else {
				return text + separator;
			}
		}

	}

	public void populate(List<RecipientEntry> entries)
	{
		 // An empty list clears the text; otherwise each entry goes to submitEntry in list order
		 // and the existing text stays.
		 if( entries.size() == 0) {
            setText(null);
        }
        else {
            for (RecipientEntry c : entries) {
                submitEntry(c);
            }
        }
	}
}

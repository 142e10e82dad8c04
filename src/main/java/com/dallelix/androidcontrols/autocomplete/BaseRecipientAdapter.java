/*
 * Base list adapter for recipient suggestions that filters a fixed list of default entries by
 * display name. Its filter builds the matching list off the UI thread, and publishResults swaps it
 * in as the shown entries and notifies observers; until a first non-empty constraint is filtered,
 * no entries are shown. Subclasses supply the row views and the duplicate rule in
 * needAddRecipient.
 */
package com.dallelix.androidcontrols.autocomplete;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

abstract class BaseRecipientAdapter extends BaseAdapter implements Filterable {

    /**
     * Entries currently shown; null until a filter result is published, which getCount treats as
     * empty.
     */
    private List<RecipientEntry> mEntries;
	/**
	 * Source list searched by each filter pass; filtering reads it and never changes it.
	 */
	List<RecipientEntry> mDefaultEntries;

    protected final Context mContext;
    protected final LayoutInflater mInflater;

    private static class DefaultFilterResult {
        public final List<RecipientEntry> entries;

        public DefaultFilterResult(List<RecipientEntry> entries
) {
	        this.entries = entries;
        }
    }

    private final class DefaultFilter extends Filter {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The display name is the text the editor inserts when a suggestion is chosen.
            RecipientEntry entry = (RecipientEntry)resultValue;
            String displayName = entry.getEditorDisplayName();
	        return displayName;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
	        FilterResults results = new FilterResults();
	        // Matching is a case-insensitive substring test, so constraint "an" matches "Ann" and
	        // "Joanna"; an empty constraint leaves values null.
	        if (!TextUtils.isEmpty(constraint)) {
		        List<RecipientEntry> filteredEntries = new ArrayList<RecipientEntry>();
		        for (RecipientEntry i : mDefaultEntries) {
			        if (i.getEditorDisplayName().toLowerCase().contains(String.valueOf(constraint).toLowerCase())) {
				        filteredEntries.add(i);
			        }
		        }
		        results.values = new DefaultFilterResult(filteredEntries);
		        // count is 1 even for an empty match list; publishResults checks only values.
		        results.count = 1;
	        }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, final FilterResults results) {
            // Null values, from an empty constraint, keep the current entries as they are.
            if (results.values == null) {
                return;
            }

            final DefaultFilterResult defaultFilterResult = (DefaultFilterResult)results.values;
	        updateEntries(defaultFilterResult.entries);
        }
    }

    public BaseRecipientAdapter(Context context, int preferredMaxResultCount, List<RecipientEntry> defaultEntries) {
	    mContext = context;
	    mInflater = LayoutInflater.from(mContext);


	    mDefaultEntries = defaultEntries;


    }

    public BaseRecipientAdapter(Context context, List<RecipientEntry> defaultEntries) {
	    this(context, 100, defaultEntries);
    }


    @Override
    public int getCount() {
	    return mEntries != null ? mEntries.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new filter on each call; every one reads the same default list and writes through
        // updateEntries.
        return new DefaultFilter();
    }

    @Override
    public Object getItem(int position) {
	    return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


   
    private void updateEntries(List<RecipientEntry> newEntries) {

	    mEntries = newEntries;

        notifyDataSetChanged();
    }

	/**
	 * Decides whether recipientEntry should be added to recipientEntries; subclasses define the
	 * rule.
	 */
	protected abstract boolean needAddRecipient(List<RecipientEntry> recipientEntries, RecipientEntry recipientEntry);
   
}

/*
 * Feeds a list of category rows, each with a name and a checkbox, to a list view from a list of
 * CategoryItem objects. getView reuses inflated rows through ViewHolder and sets the text and
 * checked state on every bind, so a recycled row never keeps another item's state.
 */
package com.dallelix.todocanberra.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallelix.todocanberra.beans.CategoryItem;
import com.talnelin.thecanberraguide.R;

import java.util.List;

public class AdapterForCategoryList extends BaseAdapter
{
    
    private Context mContext;
    private List<CategoryItem> mCategoryList;
    /**
     * Holds only the row returned by the latest getView call; it is overwritten on each bind.
     */
    private View view;
    private LayoutInflater inflater;
    
    public AdapterForCategoryList(Context context, List<CategoryItem> mCategoryList) {
        this.mContext = context;
        this.mCategoryList = mCategoryList;
        this.inflater = LayoutInflater.from(context);
    }
    
    public int getCount()
    {
        return mCategoryList.size();
    }
    
    public Object getItem(int position)
    {
        return mCategoryList.get(position);
    }
    
    public long getItemId(int position)
    {
        // Uses the position as the ID, so IDs change whenever the list order changes.
        return position;
    }
    
    /**
     * Caches the two child views of a row so that rebinding does not search the view tree again.
     */
    public static class ViewHolder
    {
        private TextView text;
        
        private CheckBox check;
        
        public TextView getText()
        {
            return text;
        }
        
        public void setText(TextView text)
        {
            this.text = text;
        }
        
        public CheckBox getCheck()
        {
            return check;
        }
        
        public void setCheck(CheckBox check)
        {
            this.check = check;
        }
        
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        
        view = convertView;
        
        if (view == null)
        {
            view = inflater.inflate(R.layout.event_category_item, null);
            mViewHolder = new ViewHolder();
            
            mViewHolder.setText((TextView)view.findViewById(R.id.name_category));
            mViewHolder.setCheck((CheckBox)view.findViewById(R.id.check_item));
            
            view.setTag(mViewHolder);
        } else
        {
            mViewHolder = (ViewHolder)view.getTag();
        }
        
        mViewHolder.getText().setText(mCategoryList.get(position).getNameCategory());
        // The checked state is set on every bind, so each row shows only the state stored in its
        // CategoryItem.
        mViewHolder.getCheck().setChecked(mCategoryList.get(position).isChecked());
        
        return view;
    }
    
}

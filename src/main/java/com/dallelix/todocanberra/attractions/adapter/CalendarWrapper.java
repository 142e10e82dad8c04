/*
 * Builds a header that has one tappable button for each day of the month stored in Settings, plus
 * a month button that opens a dropdown of the next twelve month names. getView inflates the
 * layout, wires up the month button, fills the day strip and writes the short upper-case month
 * name on the button. Day taps and dropdown choices go to the listeners passed to the constructor.
 * The dropdown also calls the UpdateAdapterListener right after it opens.
 */
package com.dallelix.todocanberra.attractions.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dallelix.todocanberra.Settings;
import com.dallelix.todocanberra.events.EventsFragment;
import com.dallelix.todocanberra.utils.Constants;
import com.dallelix.todocanberra.utils.DatesUtil;
import com.dallelix.todocanberra.views.ButtonWithTwoLines;
import com.talnelin.thecanberraguide.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarWrapper extends IWrapper {

	private LayoutInflater mInflater;
	private View mView;
	private LinearLayout headerInvisibleDateContainer;
	private OnClickListener mListenerDays;
	private OnClickListener mListenerMonth;
	private Button mMonthBtn;
	private Context mContext;
	private UpdateAdapterListener mUpdateAdapterListener;

	public CalendarWrapper(Context context, OnClickListener listenerDays, OnClickListener listenerMonth, UpdateAdapterListener updatetListener) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListenerDays = listenerDays;
		mListenerMonth = listenerMonth;
		mUpdateAdapterListener = updatetListener;
	}

	@Override
	public View getView(Context context) {

		// Every call inflates a new view and replaces mView, so findViews and the later steps act
		// on the newest view.
		mView = mInflater.inflate(R.layout.calendar_wrapper, null);
		// Must run before setListeners and createDaysMenu, which use mMonthBtn and the day
		// container.
		findViews();

		setListeners();
		// The month stored in Settings, which the day taps search.
		int month = Settings.getInstance().getSelectedMoreEventsMonth();

		createDaysMenu(DatesUtil.getMaxDaysByCurrentYear(month), month, DatesUtil.getCurrentDate());

		DateFormatSymbols symbols = new DateFormatSymbols();
		String shortNamesofMonths[] = symbols.getShortMonths();
		// getShortMonths counts from 0 for January, so month must be 0-based; 2 gives "MAR" in an
		// English locale.
		setCurrentMonth(shortNamesofMonths[month].toUpperCase());

		setID(Constants.CALENDAR_WRAPPER);

		return mView;
	}

	private void findViews() {
		headerInvisibleDateContainer = (LinearLayout) mView.findViewById(R.id.individual_eventheader_datecontainer);
		mMonthBtn = (Button) mView.findViewById(R.id.individual_eventheader_currentmonth);
	}

	private void setListeners() {
		mMonthBtn.setOnClickListener(new MonthClickListener());
	}

	private void createDaysMenu(int daysPerYear, int month, int scrollDay) {
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		buttonParams.setMargins(10, 0, 10, 0);

		// Clearing first keeps repeated builds from stacking duplicate day buttons.
		headerInvisibleDateContainer.removeAllViews();

		for (int day = 0; day < daysPerYear; day++) {
			ButtonWithTwoLines daysLayout = new ButtonWithTwoLines(mContext, Integer.toString(day + 1), DatesUtil
					.getShortDayName(month, day).toUpperCase(), mContext.getResources().getColorStateList(R.drawable.daystextcolor_individual), 0,
					month);

			LinearLayout layoutDay = daysLayout.getBtn();
			// The tag is the 0-based day index, so mListenerDays can tell which day was tapped;
			// the button labelled "15" carries tag 14.
			layoutDay.setTag(day);
			layoutDay.setOnClickListener(mListenerDays);
			layoutDay.setBackgroundResource(R.drawable.daystyle_individual);

			headerInvisibleDateContainer.addView(layoutDay);

		}
	}

	private void setCurrentMonth(String curentMonth) {
		// The big tag enlarges the month name relative to the button's text size.
		String htmlString = "<big>" + curentMonth + "</big>";
		mMonthBtn.setText(Html.fromHtml(htmlString));
		mMonthBtn.setTypeface(null, Typeface.BOLD);
	}

	final class MonthClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Elements to populate into the category flyin menu generated
			DateFormatSymbols s = new DateFormatSymbols();
			String month[] = s.getMonths();

			Calendar c = GregorianCalendar.getInstance();
			c.setTime(Calendar.getInstance().getTime());
			// start at the first day so advancing the month never overflows into the next one
			c.set(Calendar.DATE, 1);
			SimpleDateFormat mdyFormat = new SimpleDateFormat("MMMM");
			// Fills the twelve slots with full month names starting from the current month;
			// starting in October gives October to December, then January to September, with the
			// year moved forward after December.
			for (int i = 0; i < 12; i++) {
				month[i] = mdyFormat.format(c.getTime());
				if (mdyFormat.format(c.getTime()).equals("December")) {
					c.set(Calendar.MONTH, 0);
					c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1); // add one year to calendar
					c.set(Calendar.DATE, 1);
				} else {
					c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);

				}
			}
			ArrayList<String> arr = new ArrayList<String>();

			// Drops names of one character or less; getMonths returns thirteen entries, and slot
			// 12, which the loop never overwrites, is normally empty.
			for (int i = 0; i < month.length; i++) {
				if (month[i].length() > 1) {
					arr.add(month[i]);
				}
			}

			Activity activity = (Activity) mContext;
			Display display = activity.getWindowManager().getDefaultDisplay();
			// height takes the display width divided by 3.2 and is passed as the popup's width;
			// 1080 px gives 337 after the compound assignment truncates.
			int height = display.getWidth();
			double pw = 3.2;
			height /= pw;
			final PopupWindow pw1 = new PopupWindow(EventsFragment.createNewCategory(arr, mMonthBtn, mListenerMonth, 3, activity), height, LinearLayout.LayoutParams.WRAP_CONTENT, true);

			// Outside touches, together with a non-null background drawable, let the popup close
			// when the user touches outside it.
			pw1.setOutsideTouchable(true);
			pw1.setTouchable(true);
			pw1.setBackgroundDrawable(new BitmapDrawable());
			pw1.setClippingEnabled(true);

			pw1.showAsDropDown(mMonthBtn, 0, 0);

			mUpdateAdapterListener.update();

		}

	};

}

/*
 * Counts down to one fixed event time, showing days, hours, minutes and seconds under a title and
 * image taken from the fragment arguments. onCreateView parses the event time and the current time
 * in one format, takes their difference in milliseconds and starts a CountDownTimer that refreshes
 * the four fields each second. The timer is cancelled in onDestroyView. When it runs out, it
 * finishes the host activity. onStart and onDestroy call MainActivity's SubFrag and HomeFrag.
 */
package com.telnerel.preakness.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CountDownFragment extends Fragment {

	/**
	 *Countdown Timer  
	 */


	String title,title_img;
	private TextView day,hr,min,text_title,secs,text_days,text_hrs,text_mins,text_sec,title_heading;
	private Date eventDate,currentDate;
	private Typeface typefaceBold,typefaceReg;
	LetterSpacingTextView tv_title;
	private long diffBetDates,days,hrs,mins,sec,seconds;
	private ImageView img_title;
	String feedUrl ;
	
	int diffDay;
	/** Ticks while the view is shown; stopped with the view. */
	CountDownTimer timer;


	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		title = this.getArguments().getString("title");
		title_img = this.getArguments().getString("img_title");
		System.out.println("feed.."+feedUrl+title+title_img);
		
		View v = inflater.inflate(R.layout.countdown, null);
		day = (TextView) v.findViewById(R.id.days);
		hr = (TextView) v.findViewById(R.id.hour);
		min = (TextView) v.findViewById(R.id.mins);
		secs = (TextView) v.findViewById(R.id.sec);
		text_days = (TextView) v.findViewById(R.id.textView_days);
		text_hrs = (TextView) v.findViewById(R.id.textView_hours);
		text_mins = (TextView) v.findViewById(R.id.textView_mins);
		text_sec = (TextView) v.findViewById(R.id.textView_sec);
		
		tv_title = (LetterSpacingTextView) v.findViewById(R.id.titleText);
		tv_title.setLetterSpacing(2f);
		img_title = (ImageView) v.findViewById(R.id.titleImage);
		title_heading = (TextView) v.findViewById(R.id.textview_countdowntitle);
		

		typefaceBold = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/YanoneKaffeesatz-Bold.otf");
		typefaceReg = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/YanoneKaffeesatz-Regular.otf");
		
		tv_title.setTypeface(typefaceBold);
		tv_title.setText(title);
		img_title.setImageBitmap(Helper.getBitmapFromAsset(title_img, getActivity()));
		title_heading.setTypeface(typefaceBold);
		text_days.setTypeface(typefaceReg);
		text_hrs.setTypeface(typefaceReg);
		text_mins.setTypeface(typefaceReg);
		text_sec.setTypeface(typefaceReg);

		// Formatting the current time and parsing it back drops its milliseconds, so the
		// difference below is a whole number of seconds.
		SimpleDateFormat dfDate  = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		eventDate = null;
		currentDate = null;
		Calendar cal = Calendar.getInstance();

		try {

			eventDate = dfDate.parse("20/05/2017 18:18:00");
			currentDate = dfDate.parse(dfDate.format(cal.getTime()));

		} catch (ParseException e) {

			e.printStackTrace();
		}

		
		// Integer division gives whole days: 1.5 days left yields 1. It truncates toward zero, so
		// anything under a day, even a past event, yields 0. 1000*60*60*24 is 86,400,000, which
		// fits in an int.
		diffDay = (int) ((eventDate.getTime() - currentDate.getTime()) /(1000 * 60 * 60 * 24 ));

		System.out.println("CAl..........."+diffDay);

		// Both branches end with the event time minus the current time, so diffBetDates is the
		// same whichever way diffDay falls, and may be zero or negative.
		if(diffDay > 0)
		{
			diffBetDates = eventDate.getTime() - currentDate.getTime();
		}
		else
		{
			try {

				eventDate = dfDate.parse("20/05/2017 18:18:00");
				currentDate = dfDate.parse(dfDate.format(cal.getTime()));

			} catch (ParseException e) {

				e.printStackTrace();
			}
			
			diffBetDates = eventDate.getTime() - currentDate.getTime();
		}

		/*  Ticking time */
		timer = new CountDownTimer(diffBetDates, 1000) {



			public void onTick(long millisUntilFinished) {

				// Worked example: 90,061,000 ms gives 90061 s, toDays 1, toHours 25 minus 24 gives
				// 1, toMinutes 1501 minus 25*60 gives 1, and 90061 minus 1501*60 gives 1, so it
				// shows 1 day, 1 hour, 1 minute and 1 second.
				seconds = millisUntilFinished / 1000;
				days = TimeUnit.SECONDS.toDays(seconds);
				hrs = TimeUnit.SECONDS.toHours(seconds) - (days *24);
				mins = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds)*60);
				sec = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) *60);
				day.setText(String.valueOf(days));
				hr.setText(String.valueOf(hrs));
				min.setText(String.valueOf(mins));
				secs.setText(String.valueOf(sec));

			}

			public void onFinish() {
				// Closes the whole host activity, not only this fragment.
				getActivity().finish();

			}
		}.start();



		return v;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		MainActivity.SubFrag(getActivity());
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the ticks once the views are gone, so onTick no longer writes to detached views
		// and onFinish no longer ends the activity.
		timer.cancel();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.HomeFrag(getActivity());
	}
	
}

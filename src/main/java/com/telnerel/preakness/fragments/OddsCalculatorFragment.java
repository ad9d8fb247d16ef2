/*
 * Computes a bet payout from a typed amount and odds chosen in a dialog. onCreateView reads the
 * "title" and "img_title" arguments, builds the odds dialog once through showDialog, and attaches
 * listeners. The shared field odds holds the current "first-second" string: the dialog buttons set
 * it, and calculatePayout reads it when the amount field loses focus or an odds choice is made.
 */
package com.telnerel.preakness.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.util.Helper;
import com.telnerel.preakness.util.LetterSpacingTextView;

public class OddsCalculatorFragment extends Fragment{
	
	EditText amountEdit;
	EditText oddEdit;
	String title,img_name;
	String amount,odds1,odds2;
	Spinner oddSpin1,oddSpin2;
	ImageView img_title;
	LetterSpacingTextView tv_title;
	TextView payout;
	View v;
	
	/**
	 * Default odds; the spinner selections set in showDialog start on the same 5 and 1.
	 */
	String odds = "5-1";
	Dialog oddDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		// Arguments must be set with both keys; a missing "img_title" makes img_name null, and the
		// contains call below then throws.
		title = getArguments().getString("title");
		img_name=getArguments().getString("img_title");
		v=inflater.inflate(R.layout.oddscalc, null);
		amountEdit=(EditText)v.findViewById(R.id.spinAmount);
		oddEdit=(EditText)v.findViewById(R.id.spinOdd);
		payout=(TextView)v.findViewById(R.id.payout);
		tv_title=(LetterSpacingTextView)v.findViewById(R.id.titleText);	
		tv_title.setLetterSpacing(2);
		img_title=(ImageView)v.findViewById(R.id.titleImage);
		
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/YanoneKaffeesatz-Bold.otf");
		tv_title.setTypeface(typeFace);
		oddEdit.setText(odds);
		// Must run before the odds field's click listener can fire, since it creates oddDialog; it
		// builds the dialog but does not show it.
		showDialog();
		tv_title.setText(title);	
		// Only names containing "yellow" are loaded as a bitmap; any other name hides the title
		// image.
		if(!img_name.contains("yellow"))
		{
			img_title.setVisibility(View.GONE);
		}
		else
		{
			img_title.setImageBitmap(Helper.getBitmapFromAsset(img_name,getActivity()));
		}
		oddEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				oddDialog.show();
				
			}
		});
		
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// The payout is recomputed only when focus leaves the amount field and the field
				// is not empty.
				if(!hasFocus)
				{
					if(!amountEdit.getText().toString().isEmpty())
					{
						calculatePayout(amountEdit.getText().toString(), odds);
					}
				}
				
			}
		});
		
		return v;
	}
	public void showDialog()
	{
		 oddDialog = new Dialog(getActivity());		
		 oddDialog.setContentView(R.layout.odddialog);
		 oddDialog.setTitle("Select Odds");
		
		 oddSpin1 = (Spinner) oddDialog.findViewById(R.id.spinOdds1);
		 oddSpin2 = (Spinner) oddDialog.findViewById(R.id.spinOdds2);
		
		
		 // The spinner entries are "1" to "99", so index 4 is "5" and index 0 is "1", matching the
		 // default "5-1".
		 String[] arr = new String[99];
		 for(int i=0; i<99; i++)
			arr[i] = ""+(i+1);
		
		
		 ArrayAdapter<CharSequence> oddsAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, arr);
		 oddsAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		 oddSpin1.setAdapter(oddsAdapter);
		 oddSpin2.setAdapter(oddsAdapter);
		
		 oddSpin1.setSelection(4);
		 oddSpin2.setSelection(0);
		
		 Button done = (Button) oddDialog.findViewById(R.id.done);
		 done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				
				// Choosing 7 and 2 gives "7-2", which is shown and, with an amount present,
				// recomputes the payout at once.
				odds = oddSpin1.getSelectedItem().toString()+"-"+oddSpin2.getSelectedItem().toString();
				oddEdit.setText(odds);
				if(!amountEdit.getText().toString().isEmpty())
					calculatePayout(amountEdit.getText().toString(), odds);
				oddDialog.dismiss();
			}
		});
		 Button cancle = (Button) oddDialog.findViewById(R.id.cancle);
		 cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					
					// Cancel resets the odds to the default "5-1" rather than keeping the previous
					// choice.
					odds = "5-1";
					oddEdit.setText(odds);
					if(!amountEdit.getText().toString().isEmpty())
						calculatePayout(amountEdit.getText().toString(), odds);
					oddDialog.dismiss();
				}
			});
	}
	AdapterView.OnItemSelectedListener oddItemSelectedListener = new AdapterView.OnItemSelectedListener() 
	{
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
           odds1 = oddSpin1.getSelectedItem().toString();
           odds2 = oddSpin2.getSelectedItem().toString();
           if(!amountEdit.getText().toString().isEmpty())
        	   amount = amountEdit.getText().toString();
        	
        }
        public void onNothingSelected(AdapterView<?> parent)
        {
          
        }
	};
	/**
	 * Returns the stake plus winnings: bet + bet*first/second. For example, $10 at 7-2 gives 10 +
	 * 70/2 = $45.00, and $2 at 5-1 gives $12.00. odds is only ever set from spinner values or
	 * "5-1", so the second part is never zero. An amount that is no number, such as a lone ".",
	 * clears the payout.
	 */
	public void calculatePayout(String bAmount, String odd)
	{
			float betAmt;
			try {
				betAmt = Float.parseFloat(bAmount);
			} catch (NumberFormatException e) {
				payout.setText("");
				return;
			}
			// odds are "first-second", each part may have more than one digit
			int dash = odd.indexOf('-');
			float fVal = Integer.parseInt(odd.substring(0,dash));
			float sVal = Integer.parseInt(odd.substring(dash+1));
			Log.i("Odd Calc", "Amt = "+betAmt+" FVal="+fVal+" SVal="+sVal);
			
			float res = betAmt + ((betAmt * fVal)/sVal);
			
			// %.02f rounds to two decimals: $10 at 1-3 gives 13.333…, shown as $13.33.
			payout.setText("$"+String.format("%.02f", res));
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		MainActivity.SubFrag(getActivity());
	}

	@Override
		public void onDestroy() {
			super.onDestroy();
			// oddDialog is created in onCreateView; it is dismissed here so it does not outlive
			// the fragment.
			oddDialog.dismiss();
			MainActivity.HomeFrag(getActivity());
		}
}

/*
 * Checks the odds calculator's payout, which the expected values show to be the amount times the
 * odds plus the amount itself. The odds dialog from spinOdd is the same object across taps, and
 * the payout is written when its done or cancel button is pressed.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OddsCalculatorTest {

	@Test
	public void amountAndOddsGiveThePayoutAndCancelRestoresFiveToOne() {
		AppHost.start();
		MainActivity main = AppHost.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Odds Calculator"));
		View calc = AppHost.top(main).getView();
		EditText amount = (EditText) calc.findViewById(R.id.spinAmount);
		TextView payout = (TextView) calc.findViewById(R.id.payout);

		calc.findViewById(R.id.spinOdd).performClick();
		Dialog odds = ShadowDialog.getLatestDialog();
		odds.findViewById(R.id.done).performClick();
		// With no amount yet, done leaves the payout empty.
		assertEquals("", payout.getText().toString());

		amount.setText("10");
		calc.findViewById(R.id.spinOdd).performClick();
		((Spinner) odds.findViewById(R.id.spinOdds1)).setSelection(6);
		((Spinner) odds.findViewById(R.id.spinOdds2)).setSelection(1);
		odds.findViewById(R.id.done).performClick();
		assertEquals("7-2", ((EditText) calc.findViewById(R.id.spinOdd)).getText().toString());
		// An amount of 10 at 7-2 pays 10 × 7 / 2 = 35, plus the 10 staked, for $45.00.
		assertEquals("$45.00", payout.getText().toString());

		amount.setText("2");
		calc.findViewById(R.id.spinOdd).performClick();
		odds.findViewById(R.id.cancle).performClick();
		assertEquals("5-1", ((EditText) calc.findViewById(R.id.spinOdd)).getText().toString());
		// Cancel resets the odds to 5-1, so an amount of 2 pays 2 × 5 + 2 = $12.00.
		assertEquals("$12.00", payout.getText().toString());

		// a lone decimal point is no amount yet
		amount.setText(".");
		calc.findViewById(R.id.spinOdd).performClick();
		odds.findViewById(R.id.done).performClick();
		assertEquals("", payout.getText().toString());
	}
}

/*
 * Tests the IncidentReport activity that the drawer's Report an Incident row starts. A picture
 * picked through its dialog shows as the preview, and submit sends the description with the
 * picture. choose taps the preview, picks a dialog row and answers the activity that row started.
 * Sent reports appear in the incidents list from AppHost.start once background work has settled.
 * Native graphics mode gives real bitmaps, so pixels can be read and JPEG bytes checked.
 */
package com.telnerel.preakness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.IncidentReport;
import com.telnerel.preakness.activities.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncidentReportTest {

	private List<Map<String, Object>> reports;
	private Activity report;

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() {
		reports = (List<Map<String, Object>>) AppHost.start().get("incidents");
		MainActivity main = AppHost.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		AppHost.click(drawer, AppHost.row(drawer, "Report an Incident"));
		// The activity is built from the intent the drawer row started, so it gets whatever extras
		// MainActivity put into that intent.
		report = Robolectric.buildActivity(IncidentReport.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Picks the picture dialog's row and answers the activity it starts with result. */
	private Intent choose(int row, Intent result) {
		report.findViewById(R.id.imageView1).performClick();
		ListView choices = (ListView) findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Only the position is given, with no row view. In the tests below, row 0 starts the
		// camera and row 1 a chooser.
		choices.performItemClick(null, row, row);
		Intent started = shadowOf(report).getNextStartedActivity();
		shadowOf(report).receiveResult(started, Activity.RESULT_OK, result);
		return started;
	}

	private static Bitmap picture() {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		return picture;
	}

	private Bitmap preview() {
		return ((BitmapDrawable) ((ImageView) report.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	@Test
	public void cameraPictureShowsAndSubmitSendsItWithTheDescription() {
		int before = reports.size();
		// Submitting with neither a picture nor a description sends nothing.
		report.findViewById(R.id.button1).performClick();
		assertEquals(before, reports.size());

		// The camera feature is declared present before the camera row is picked. The captured
		// bitmap comes back in the data extra.
		shadowOf(report.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Intent camera = choose(0, new Intent().putExtra("data", picture()));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(preview());

		((EditText) report.findViewById(R.id.editText1)).setText("Spilled drinks by gate 3");
		report.findViewById(R.id.button1).performClick();
		// the upload runs off the main thread
		assertEquals(before, reports.size());
		AppHost.settle();
		assertEquals(before + 1, reports.size());
		Map<String, Object> sent = reports.get(before);
		assertEquals("Spilled drinks by gate 3", sent.get("subject"));
		byte[] jpeg = (byte[]) sent.get("filename");
		// JPEG data starts with the bytes FF D8, so these two checks show the picture was sent as
		// a JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	public void galleryPictureShowsAsThePreviewAndAFileThatIsNoPictureKeepsIt() {
		Uri uri = Uri.parse("content://media/external/images/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture().compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG of the red picture is served for this content URI, so the gallery answer can be
		// decoded into the preview.
		shadowOf(report.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		Intent gallery = choose(1, new Intent().setData(uri));
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		assertEquals(Color.RED, preview().getPixel(0, 0));

		Uri text = Uri.parse("content://media/external/file/8");
		shadowOf(report.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("notes".getBytes()));
		// This URI's bytes are plain text, which decode to no bitmap, so the preview must still
		// show the earlier red picture.
		choose(1, new Intent().setData(text));
		assertEquals(Color.RED, preview().getPixel(0, 0));
	}

	/**
	 * Searches the view tree depth-first and returns the first ListView it finds, or null if there
	 * is none.
	 */
	private static View findList(View view) {
		if (view instanceof ListView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

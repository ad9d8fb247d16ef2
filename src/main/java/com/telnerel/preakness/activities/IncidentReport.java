/*
 * Lets a user attach a picture, taken with the camera or picked from device content, to a text
 * description and post both to a web service. Tapping the image view opens a two-item chooser
 * whose choice starts either the camera or a content picker. The picture comes back in
 * onActivityResult, which stores the full bitmap in field b and shows a square preview. The submit
 * button uploads b with the description, and only once b is set, so b is the state that links
 * picking to uploading. onStart and onStop open and close a FlurryAgent session around the time
 * the activity is visible.
 */
package com.telnerel.preakness.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.rensalio.preakness.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class IncidentReport extends Activity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * camera result from the picker result.
	 */
	public static final int CAMERA_CLICK = 1;
	public static final int GALARY_PICK = 2;
	/**
	 * Order matters: onItemClick maps position 0 to the camera and any other position to the
	 * picker.
	 */
	private String[] image_list = { "Take Pic", "Choose From Gallery" };
	private AlertDialog dialog;
	private Button submit;
	private EditText description;
	private ImageView image;
	/**
	 * Screen width in pixels, used as both sides of the square preview bitmap.
	 */
	private int width;
	/**
	 * Bitmap to upload; null until a picture result decodes, and replaced by each later successful
	 * one.
	 */
	private Bitmap b = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inci_report);
		
		
		submit = (Button) findViewById(R.id.button1);
		description = (EditText) findViewById(R.id.editText1);
		image = (ImageView) findViewById(R.id.imageView1);
		
		image.setOnClickListener(btnClick);
		submit.setOnClickListener(btnClick);
		
		Display d = getWindowManager().getDefaultDisplay();
		// width must be set here before any result callback scales a preview with it.
		width = d.getWidth();
	}

	/**
	 * Builds a new dialog on each call, and the dialog field keeps the latest one so the item
	 * listener can dismiss it.
	 */
	private void showListDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		ListView list = new ListView(this);

		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, image_list));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// dialog is assigned before show below, so it is non-null by the time an item can
				// be clicked.
				if (dialog.isShowing())
					dialog.dismiss();

				if (position == 0) {
					startCamera();
				} else {
					pickImage();
				}

			}
		});

		builder.setView(list);

		dialog = builder.create();
		dialog.show();
	}

	private void startCamera() {
		if (checkCameraAvailable()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture intent has no output extra, so the result carries a small bitmap under
			// "data", which onActivityResult reads.
			startActivityForResult(intent, CAMERA_CLICK);
		} else {
			Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
		}
	}

	private void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Complete Action Using"), IncidentReport.GALARY_PICK);
	}

  // Uploads the selected image as JPEG together with the description text as a multipart form,
  // off the main thread; a failed upload is told to the user.
  private void postImagetoServer() {
  	try {
	     	if(b != null){
	    	 		ByteArrayOutputStream bosRight = new ByteArrayOutputStream();	
					// JPEG at quality 100; the whole encoded image is held in memory as dataRight.
					b.compress(Bitmap.CompressFormat.JPEG, 100, bosRight);	
					byte[] dataRight = bosRight.toByteArray();
					
					// Client and request are final so the AsyncTask below can capture them; the
					// request is built on the main thread and only execute runs in the background.
					final HttpClient httpClient = new DefaultHttpClient();
					 final HttpPost postRequest = new HttpPost("https://www.incident-reports.example/custom/ws/ProcIncident.aspx");
					 ByteArrayBody babRight = new ByteArrayBody(dataRight, "Image.jpg");
					   
		        
		            
		            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	            reqEntity.addPart("filename", babRight);
	            reqEntity.addPart("subject", new StringBody(description.getText().toString(), Charset.forName("UTF-8")));
	            	 postRequest.setEntity(reqEntity);
	            	 new AsyncTask<Void, Void, Exception>() {
	            		 @Override
	            		 protected Exception doInBackground(Void... params) {
	            			 try {
	            				 httpClient.execute(postRequest);
	            				 return null;
	            			 } catch (Exception e) {
	            				 return e;
	            			 } finally {
	            				 // Runs whether execute succeeds or throws, so each client serves
	            				 // exactly one request.
	            				 httpClient.getConnectionManager().shutdown();
	            			 }
	            		 }

	            		 @Override
	            		 protected void onPostExecute(Exception e) {
	            			 if (e != null)
	            				 Toast.makeText(IncidentReport.this, "Report not sent. Please try again.", Toast.LENGTH_SHORT).show();
	            		 }
	            	 }.execute();
	             }	 else{
	             	 		Toast.makeText(this, "Please Select Image.", Toast.LENGTH_SHORT).show();
	             	 	}
		} catch (Exception e) {
			Toast.makeText(this, "Report not sent. Please try again.", Toast.LENGTH_SHORT).show();
  	}
    }  
  

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Cancelled or failed results and unreadable pictures change nothing, so b keeps any image
		// chosen earlier.
		if (resultCode == RESULT_OK) {

			if (requestCode == CAMERA_CLICK) {
			
				// The camera returns its bitmap in the extras under the key "data".
				b = (Bitmap) data.getExtras().get("data");

				// The preview is square whatever the picture's shape, for example 1080 by 1080 on
				// a 1080-pixel-wide screen; filter false skips smoothing.
				Bitmap preview = Bitmap.createScaledBitmap(b, width, width, false);
				image.setImageBitmap(preview);

			} else if (requestCode == GALARY_PICK) {
					Uri uri = data.getData();
						if (uri != null) {
					
							try {
								InputStream is = getContentResolver().openInputStream(data.getData());
							
								Bitmap picked = BitmapFactory.decodeStream(is);
								is.close();
								// decodeStream yields null for data it cannot decode, and
								// returning before the assignment keeps the earlier b.
								if (picked == null)
									return;
								b = picked;
							
								// These sizes at the default 160 dpi density are only written to
								// the log.
								int xwidth=b.getScaledWidth(DisplayMetrics.DENSITY_DEFAULT);
								int xheight=b.getScaledHeight(DisplayMetrics.DENSITY_DEFAULT);
								
								Log.i("info", "width"+xwidth+" height" + xheight);

								Bitmap preview = Bitmap.createScaledBitmap(b, width, width, false);
								
								image.setImageBitmap(preview);
								Log.i("info2", "width"+image.getWidth() + " height"+ image.getHeight());
								Log.i("info3", "BitWidth"+b.getWidth() + " BitHeight"+ b.getHeight());
									
								
							} catch (IOException e) {
								e.printStackTrace();
							}
						}


			} else {
				// Reached only for an OK result with a request code other than the two above.
				Toast.makeText(this, "Error capture", 222).show();
			}
		}
	}

	/**
	 * One listener serves both views and dispatches on the clicked view's id.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imageView1:
				showListDialog();
				break;
			case R.id.button1:
				// Submit does nothing until a picture has been chosen.
				if (b != null) {
					postImagetoServer();
				}
				break;
			
			}
		}
	};

	/**
	 * Reports only whether the device declares the camera feature.
	 */
	private boolean checkCameraAvailable() {

		boolean available = true;
		boolean hasFeature = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);

		if (!hasFeature) {
			available = false;
		}
		return available;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The session key comes from a string resource, and this start is paired with onEndSession
		// in onStop.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.Flurry));
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

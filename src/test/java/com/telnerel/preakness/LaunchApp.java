/*
 * Prints each home row, each drawer row and the sliding-menu count, so a run's output shows what
 * the launch produced. save turns the window into the PNG files.
 */
package com.telnerel.preakness;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.rensalio.preakness.R;
import com.telnerel.preakness.activities.MainActivity;
import com.telnerel.preakness.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=LaunchApp` launches the app as its host would, prints what the
 * home screen shows and saves it as target/launch.png. With -Drow="Drawer row title" it then
 * opens that row of the drawer and saves target/launch-row.png as well.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppHost.start();
		MainActivity main = AppHost.launch();
		// slideImgItems is SplashActivity's static list, so its size is the number of menu items
		// loaded at launch.
		System.out.println("Sliding menu: " + SplashActivity.slideImgItems.size() + " items from the server");
		ListView home = (ListView) main.findViewById(R.id.listviewjson);
		System.out.println("Home screen: " + AppHost.texts(main.findViewById(R.id.content_frame)));
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			System.out.println("  home row: " + AppHost.texts(home.getAdapter().getView(i, null, home)));
		}
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("  drawer row: " + drawer.getAdapter().getItem(i));
		}
		save(main.getWindow().getDecorView(), "launch.png");
		// Without the row property the run ends after the first screenshot. With it, the title
		// must match a drawer row for AppHost.row to find it.
		String row = System.getProperty("row");
		if (row != null) {
			AppHost.click(drawer, AppHost.row(drawer, row));
			System.out.println(row + ": " + AppHost.texts(main.findViewById(R.id.content_frame)));
			save(main.getWindow().getDecorView(), "launch-row.png");
		}
	}

	/**
	 * Measures and lays out the view tree at exactly 1080 by 1920 pixels first, since a tree that
	 * was never laid out would draw with zero-sized views. It then draws into a bitmap of the same
	 * size and writes a PNG under target, a directory that must already exist.
	 */
	private static void save(View root, String name) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}

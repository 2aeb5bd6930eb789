package com.km.kitty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.km.kitty.activity.StartActivityTest;
import com.km.stub.Servers;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README: mvn -B test -Dtest=StartApp; not part of the test run): the stand-in
 * servers, then the launcher under Robolectric with the real HSingApplication, followed to the
 * first screen a user sees, twice: the guide on the first run, the login screen on the next. Each
 * is saved as target/screens/&lt;n&gt;-&lt;screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Servers.start();
		try {
			for (int run = 1; run <= 2; run++) {
				Activity screen = StartActivityTest.launch();
				View v = screen.getWindow().getDecorView();
				Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
				v.draw(new Canvas(b));
				File out = new File("target/screens/" + run + "-" + screen.getClass().getSimpleName() + ".png");
				out.getParentFile().mkdirs();
				try (FileOutputStream o = new FileOutputStream(out)) {
					b.compress(Bitmap.CompressFormat.PNG, 100, o);
				}
				System.out.println("run " + run + ": " + screen.getClass().getName() + " -> " + out);
			}
		} finally {
			Servers.stop();
		}
	}
}

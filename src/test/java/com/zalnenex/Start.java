/*
 * Starts the app as a launcher would under Robolectric and dumps the first real screen as text and
 * as an image. LoginActivity is built first; if it started another activity, that class is built
 * from the same intent, so the dump shows the screen the login forwards to. After the main looper
 * is idled, print() walks the decor view for visible text. The view is then laid out at 800 by 480
 * pixels and drawn into a bitmap written to target/start.png. Native graphics mode is set so the
 * drawing produces real pixels.
 */
package com.zalnenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenex.permission.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The program's start under Robolectric: the launcher, then the screen it opens. Prints what the screens show and
 * saves target/start.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// getNextStartedActivity returns null when the login started nothing, and then the login
		// screen itself is dumped.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			// The class named by the intent's component is loaded and narrowed to Activity, so any
			// forwarded screen can be built with its own extras.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		// Idling runs posted work such as fragment transactions and handler messages, so the text
		// and picture show the settled screen.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + "  title: " + activity.getTitle());
		print(root);
		// Both measure specs are EXACTLY, so the root is 800 by 480 whatever its layout asks for.
		// layout then places it at the origin with that size.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	private static void print(View v) {
		// A view that is not VISIBLE is skipped together with all its children, so text inside it
		// is not printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView counts, so buttons and edit fields that hold text are printed too. Empty
		// texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

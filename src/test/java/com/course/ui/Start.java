/*
 * Runs the app's startup under Robolectric: main runs the Boot test, which resolves the manifest's
 * launcher activity and builds it. It then follows each activity that the current one starts,
 * until one starts nothing. It prints the last activity's view tree and latest toast, and draws
 * its window into screen.png.
 */
package com.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does, with Robolectric standing in for the phone: the launcher
 * activity from the manifest, then each activity that it starts. Prints the screen that shows and
 * saves it as screen.png.
 */
public class Start {
	public static void main(String[] args) {
		// The exit code is 0 only when the run succeeds, so scripts can check it.
		boolean ok = new JUnitCore().run(Request.method(Boot.class, "run")).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	/**
	 * Native graphics mode lets root.draw render real pixels into the bitmap.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Boot {
		@Test
		public void run() throws Exception {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Takes the first activity that answers the launcher intent in this package.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
			Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Activity activity = null;
			// The loop ends when an activity starts nothing; activity then holds the screen that
			// stays shown.
			while (intent != null) {
				activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
				System.out.println("started " + activity.getClass().getSimpleName());
				// Runs main-looper tasks due within 2 seconds, so a start posted with a delay
				// still happens.
				ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			if (ShadowToast.getTextOfLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("showing " + activity.getClass().getName());
			View root = activity.getWindow().getDecorView();
			print(root, "  ");
			// The bitmap takes the decor view's laid-out size.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved screen.png");
		}

		private void print(View view, String indent) {
			// TextViews also print their text in quotes; each level of nesting indents two more
			// spaces.
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + text);
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}

/*
 * Runs the start-screen check on its own. main hands the Screen test to JUnit, prints each
 * failure's trace to stderr, and exits with 0 only on success, so a script can read the outcome.
 * The test finds the launcher activity at run time rather than naming it.
 */
package com.Belrivio.Car.Wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as its host: launches the manifest's MAIN/LAUNCHER activity,
 * prints the texts on its screen and writes a PNG screenshot of it under target/.
 */
public class AppStart
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen
	{
		@Test
		@SuppressWarnings("unchecked")
		public void start() throws Exception
		{
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// The manifest's launcher class, loaded by name; the cast is unchecked, hence the
			// suppression.
			Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Runs work posted to the main thread during setup, so the screen is final before it
			// is read.
			shadowOf(Looper.getMainLooper()).idle();

			View screen = activity.getWindow().getDecorView();
			printTexts(screen);
			// Sized to the laid-out window; NATIVE graphics mode makes draw render real pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The folder comes from the screenshot.dir system property, and is target when that is
			// unset.
			File file = new File(System.getProperty("screenshot.dir", "target"), "start-screen.png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + file);
		}

		private static void printTexts(View view)
		{
			// Only TextViews that are shown and hold text are printed, and a parent is printed
			// before its children.
			if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
				System.out.println(((TextView) view).getText());
			// The instanceof test in the loop condition makes a leaf view loop zero times.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}

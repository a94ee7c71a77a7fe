/*
 * Robolectric base class for the app's tests. Each test gets a fresh BackendServer, started before
 * the test and stopped after it. The static helpers drive the app from the test thread through the
 * main looper: startApp builds the launcher TabActivity, and waitFor polls a condition while
 * letting posted work and background replies run. texts reads what a screen currently shows, and
 * screenshot saves a view as a PNG under target.
 */
package com.ixdario.cn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdario.cn.activity.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The app as Android starts it (ApplicationData.onCreate, then the launcher TabActivity), against
 * the backend replacement on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {

	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds; AsyncTask replies arrive there. */
	public static boolean waitFor(BooleanSupplier done) {
		// Runs at most 200 rounds. Each round advances the main looper by 50 ms and then sleeps 20
		// ms of real time so worker threads can progress. A condition that never holds therefore
		// gives false after about 4 s of sleeping.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static TabActivity startApp() {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		// Advances the main looper 600 ms so that work posted during the launch for that span runs
		// before the tab is returned.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return tab;
	}

	/** The texts of the visible TextViews, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are skipped. A depth-first walk over a layout holding "500元" and then a
		// group with "50元" gives [500元, 50元].
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	public static void screenshot(View root, String name) throws Exception {
		// The root must already be laid out, because a width or height of 0 is rejected by
		// Bitmap.createBitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		// The path is relative to the working directory, and reusing a name overwrites the earlier
		// PNG.
		FileOutputStream out = new FileOutputStream("target/" + name);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

}

/*
 * Starts the app in Robolectric's native graphics mode and waits for the first screen to show more
 * than six texts. It prints those texts and saves a screenshot under target without asserting
 * anything.
 */
package com.ixdario.cn;

import android.view.View;

import com.ixdario.cn.activity.TabActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app, prints the texts the first screen shows and saves
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends RunningApp {

	@Test
	public void start() throws Exception {
		TabActivity tab = startApp();
		View root = tab.getWindow().getDecorView();
		// The wait's result is ignored, so the texts are printed and the screenshot taken even if
		// fewer appear.
		waitFor(() -> texts(root).size() > 6);
		System.out.println("== The first screen shows:");
		for (String text : texts(root)) {
			System.out.println(text);
		}
		screenshot(root, "start.png");
		System.out.println("== Screenshot: target/start.png");
	}
}

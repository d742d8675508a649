/*
 * Builds MainActivity through its full lifecycle under Robolectric and prints, for each of the
 * four panels, whether it is shown and which URL its WebView last loaded.
 */
package com.garvaro.naatacademy.naatacademy;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host, Robolectric, and prints what it shows: `mvn -q test -Dtest=LaunchApp`. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Panels and WebViews are paired by index, so webViews[i] is the WebView inside panels[i].
        int[] panels = {R.id.swipeContainer1, R.id.swipeContainer2, R.id.swipeContainer3, R.id.swipeContainer4};
        int[] webViews = {R.id.webView1, R.id.webView2, R.id.webView3, R.id.webView4};
        for (int i = 0; i < panels.length; i++) {
            WebView webView = activity.findViewById(webViews[i]);
            // isShown() is true only if the panel and all its ancestors are visible;
            // getLastLoadedUrl() reports the URL last passed to loadUrl, or null if none was.
            System.out.println("panel " + (i + 1) + ": " + (activity.findViewById(panels[i]).isShown() ? "shown" : "hidden")
                    + ", loading " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}

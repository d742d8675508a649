/*
 * Checks MainActivity's four-panel screen under Robolectric: which swipe panel is visible, what
 * each WebView loads, how the bottom bar switches panels and status bar colour, and how
 * pull-to-refresh, link clicks and back presses behave. Each test starts from a fresh activity
 * built by open(). The helpers address panel i and its WebView by one index through the paired
 * PANELS and WEB_VIEWS arrays.
 */
package com.garvaro.naatacademy.naatacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Index 0 is panel one; WEB_VIEWS[i] is the WebView placed inside PANELS[i].
     */
    private static final int[] PANELS = {
            R.id.swipeContainer1, R.id.swipeContainer2, R.id.swipeContainer3, R.id.swipeContainer4};
    private static final int[] WEB_VIEWS = {R.id.webView1, R.id.webView2, R.id.webView3, R.id.webView4};

    private MainActivity activity;
    private BottomNavigationView bar;

    @Before
    public void open() {
        // setup() runs create, start and resume, so the bar listener, refresh listeners and
        // initial page loads all exist before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bar = activity.findViewById(R.id.bottom_nav);
    }

    private WebView webView(int panel) {
        return activity.findViewById(WEB_VIEWS[panel]);
    }

    /**
     * Requires GONE rather than INVISIBLE for every panel but the given one; failure messages
     * number panels from 1.
     */
    private void assertOnlyShown(int panel) {
        for (int i = 0; i < PANELS.length; i++) {
            assertEquals("panel " + (i + 1), i == panel ? View.VISIBLE : View.GONE,
                    activity.findViewById(PANELS[i]).getVisibility());
        }
    }

    /**
     * Resolves a colour resource to its ARGB int, so the asserts compare what the view actually
     * holds.
     */
    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void openingShowsPanelOneLoadsEverySiteAndTintsTheBar() {
        assertOnlyShown(0);
        String[] sites = {"https://app-site.example/", "http://reader.example/#/",
                "https://app-site.example/books/", "https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER"};
        for (int i = 0; i < PANELS.length; i++) {
            // Each WebView's direct parent must be its own swipe panel, or pull-to-refresh would
            // act on the wrong page.
            assertEquals(activity.findViewById(PANELS[i]), webView(i).getParent());
            assertTrue(webView(i).getSettings().getJavaScriptEnabled());
            assertEquals(sites[i], shadowOf(webView(i)).getLastLoadedUrl());
        }
        // Both the icon tint and the text colour must map the checked state to the highlight and
        // any other state to grey; an empty state array matches the list's default entry.
        for (ColorStateList tint : new ColorStateList[] {bar.getItemIconTintList(), bar.getItemTextColor()}) {
            assertEquals(color(R.color.highlight_blue),
                    tint.getColorForState(new int[] {android.R.attr.state_checked}, 0));
            assertEquals(color(R.color.menu_light_grey), tint.getColorForState(new int[0], 0));
        }
    }

    @Test
    public void barShowsOnePanelAndItsStatusBarColourAndIgnoresUnknownItems() {
        // The magazine item maps to index 2, the third panel.
        bar.setSelectedItemId(R.id.magazine_item);
        assertOnlyShown(2);
        assertEquals(color(R.color.colorPrimaryDark3), activity.getWindow().getStatusBarColor());

        // A menu item with a freshly generated id has no case in the activity's handler, so the
        // shown panel and colour must not change, and the selected id stays on the magazine item.
        int unknown = bar.getMenu().add(Menu.NONE, View.generateViewId(), Menu.NONE, "Other").getItemId();
        bar.setSelectedItemId(unknown);
        assertOnlyShown(2);
        assertEquals(color(R.color.colorPrimaryDark3), activity.getWindow().getStatusBarColor());
        assertEquals(R.id.magazine_item, bar.getSelectedItemId());

        bar.setSelectedItemId(R.id.channel_item);
        assertOnlyShown(3);
        assertEquals(color(R.color.colorPrimaryDark4), activity.getWindow().getStatusBarColor());

        bar.setSelectedItemId(R.id.lyrics_item);
        assertOnlyShown(0);
        assertEquals(color(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());

        // Below API 21 the status bar keeps its colour, but the tabs still switch panels.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        // SDK_INT is lowered to 19 and restored to 35 in finally, even if an assert fails, so
        // later code sees the normal level.
        try {
            bar.setSelectedItemId(R.id.magazine_item);
            assertOnlyShown(2);
            bar.setSelectedItemId(R.id.channel_item);
            assertOnlyShown(3);
            bar.setSelectedItemId(R.id.lyrics_item);
            assertOnlyShown(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void pullingAPanelReloadsOnlyItsWebViewAndHidesTheSpinner() {
        // Reload counts add up across iterations: after pulling panel i, panels 0..i have one
        // reload each and the rest none, e.g. i = 1 gives 1, 1, 0, 0.
        for (int i = 0; i < PANELS.length; i++) {
            SwipeRefreshLayout panel = activity.findViewById(PANELS[i]);
            panel.setRefreshing(true);
            // setRefreshing(true) never calls the listener, so the one stored in the layout is
            // invoked directly, as a user pull would.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(panel, "mListener").onRefresh();
            // The listener itself must clear the spinner.
            assertFalse(panel.isRefreshing());
            for (int j = 0; j < PANELS.length; j++) {
                assertEquals(j <= i ? 1 : 0, shadowOf(webView(j)).getReloadInvocations());
            }
        }
    }

    @Test
    public void whatsappLinksGoToAnotherAppAndOtherLinksStayInTheWebView() {
        WebView view = webView(0);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A true result means the WebView does not load the link; instead a VIEW intent for the
        // same URI is started.
        assertTrue(client.shouldOverrideUrlLoading(view, "whatsapp://send?text=hi"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("whatsapp://send?text=hi"), started.getData());

        assertFalse(client.shouldOverrideUrlLoading(view, "https://app-site.example/page"));
        // A null URL must fall through to the WebView without starting anything.
        assertFalse(client.shouldOverrideUrlLoading(view, (String) null));
        // The first intent was already taken above, so null here shows the later two URLs started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backStepsBackOnTheShownPanelOnlyThenFinishes() {
        bar.setSelectedItemId(R.id.magazine_item);
        // Panels one and three both get a two-entry history, so either could go back.
        for (int panel : new int[] {0, 2}) {
            shadowOf(webView(panel)).pushEntryToHistory("https://app-site.example/");
            shadowOf(webView(panel)).pushEntryToHistory("https://app-site.example/next");
        }

        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(2)).getGoBackInvocations());
        assertEquals(0, shadowOf(webView(0)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Panel three now sits on its first entry, so the second press finishes the activity;
        // panel one's history is never used because it is hidden.
        activity.onBackPressed();
        assertEquals(0, shadowOf(webView(0)).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}

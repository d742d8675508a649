/*
 * Shows four web pages in one screen, each WebView wrapped in its own SwipeRefreshLayout, and
 * switches between them with a bottom navigation bar by making one container VISIBLE and the rest
 * GONE. onCreate attaches the pull-to-refresh and navigation listeners first and only afterwards
 * looks up the WebViews and starts loading them through loadView. The listeners still find the
 * WebView fields set, because they only run on user input after onCreate returns. The WebView
 * fields are also shared with onBackPressed, which moves back through the history of whichever
 * page is on screen.
 */
package com.garvaro.naatacademy.naatacademy;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned near the end of onCreate, after the listeners that use them are created; any new
     * code that touches them inside onCreate must come after those assignments.
     */
    private WebView webView1;
    private WebView webView2;
    private WebView webView3;
    private WebView webView4;
    private SwipeRefreshLayout mySwipeRefreshLayout1;
    private SwipeRefreshLayout mySwipeRefreshLayout2;
    private SwipeRefreshLayout mySwipeRefreshLayout3;
    private SwipeRefreshLayout mySwipeRefreshLayout4;
    private BottomNavigationView bottom_nav;
    /**
     * A ColorStateList picks the first row whose states match, so paired with a two-element colors
     * array the checked item gets colors[0] and every other item gets colors[1].
     */
    int [][] states = new int[][] {
            new int[] { android.R.attr.state_checked}, // checked
            new int[] {-android.R.attr.state_checked}, // unchecked
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each refresh handler reloads its WebView and clears the spinner at once, so the spinner
        // does not wait for the reload to finish.
        mySwipeRefreshLayout1 = findViewById(R.id.swipeContainer1);
        mySwipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView1.reload();
                mySwipeRefreshLayout1.setRefreshing(false);
            }
        });
        mySwipeRefreshLayout2 = findViewById(R.id.swipeContainer2);
        mySwipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView2.reload();
                mySwipeRefreshLayout2.setRefreshing(false);
            }
        });
        mySwipeRefreshLayout3 = findViewById(R.id.swipeContainer3);
        mySwipeRefreshLayout3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView3.reload();
                mySwipeRefreshLayout3.setRefreshing(false);
            }
        });
        mySwipeRefreshLayout4 = findViewById(R.id.swipeContainer4);
        mySwipeRefreshLayout4.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView4.reload();
                mySwipeRefreshLayout4.setRefreshing(false);
            }
        });
        bottom_nav = findViewById(R.id.bottom_nav);
        // Returning true makes the tapped item the selected one, which is what the checked-state
        // colors key on; returning false leaves the previous selection and page in place.
        bottom_nav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch(menuItem.getItemId()){
                    case R.id.lyrics_item: {
                        // Status bar coloring needs API 21 or later; on older versions only the
                        // nav tint is skipped too, but the page switch below still happens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            Window window = MainActivity.this.getWindow();

                            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                            // finally change the color
                            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));



                            // Same two colors as in onCreate, so re-applying them keeps the text
                            // and icon tints identical across tabs; only the status bar color
                            // differs per item.
                            int[] colors = new int[] {
                                    getResources().getColor(R.color.highlight_blue),
                                    getResources().getColor(R.color.menu_light_grey)
                            };
                            bottom_nav.setItemTextColor(
                                    new ColorStateList(states, colors)
                            );
                            bottom_nav.setItemIconTintList(
                                    new ColorStateList(states, colors)
                            );
                        }

                        // Exactly one container is left visible, which is what lets onBackPressed
                        // tell the current page apart through isShown.
                        mySwipeRefreshLayout1.setVisibility(View.VISIBLE);
                        mySwipeRefreshLayout2.setVisibility(View.GONE);
                        mySwipeRefreshLayout3.setVisibility(View.GONE);
                        mySwipeRefreshLayout4.setVisibility(View.GONE);
                        return true;
                    }
                    // Uses its own status bar color and shows the third container.
                    case R.id.magazine_item: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            Window window = MainActivity.this.getWindow();

                            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                            // finally change the color
                            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark3));



                            int[] colors = new int[] {
                                    getResources().getColor(R.color.highlight_blue),
                                    getResources().getColor(R.color.menu_light_grey)
                            };
                            bottom_nav.setItemTextColor(
                                    new ColorStateList(states, colors)
                            );
                            bottom_nav.setItemIconTintList(
                                    new ColorStateList(states, colors)
                            );
                        }

                        mySwipeRefreshLayout1.setVisibility(View.GONE);
                        mySwipeRefreshLayout2.setVisibility(View.GONE);
                        mySwipeRefreshLayout3.setVisibility(View.VISIBLE);
                        mySwipeRefreshLayout4.setVisibility(View.GONE);
                        return true;
                    }
                    // Shows the fourth container, which loads the video channel page.
                    case R.id.channel_item: {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            Window window = MainActivity.this.getWindow();

                            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                            // finally change the color
                            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark4));



                            int[] colors = new int[] {
                                    getResources().getColor(R.color.highlight_blue),
                                    getResources().getColor(R.color.menu_light_grey)
                            };
                            bottom_nav.setItemTextColor(
                                    new ColorStateList(states, colors)
                            );
                            bottom_nav.setItemIconTintList(
                                    new ColorStateList(states, colors)
                            );
                        }

                        mySwipeRefreshLayout1.setVisibility(View.GONE);
                        mySwipeRefreshLayout2.setVisibility(View.GONE);
                        mySwipeRefreshLayout3.setVisibility(View.GONE);
                        mySwipeRefreshLayout4.setVisibility(View.VISIBLE);
                        return true;
                    }
                    // Unknown item ids change nothing and report the item as not selected.
                    default: return false;
                }
            }
        });

        // loadView returns the same instance it receives, so the reassignments below keep these
        // same view objects.
        webView1 = findViewById(R.id.webView1);
        webView2 = findViewById(R.id.webView2);
        webView3 = findViewById(R.id.webView3);
        webView4 = findViewById(R.id.webView4);
        webView1 = loadView(webView1, "https://app-site.example/");
        webView2 = loadView(webView2, "http://reader.example/#/");
        webView3 = loadView(webView3, "https://app-site.example/books/");
        webView4 = loadView(webView4, "https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER");

        // Start-up state matches the lyrics tab: first container only. The status bar keeps the
        // theme's color until an item is tapped.
        mySwipeRefreshLayout1.setVisibility(View.VISIBLE);
        mySwipeRefreshLayout2.setVisibility(View.GONE);
        mySwipeRefreshLayout3.setVisibility(View.GONE);
        mySwipeRefreshLayout4.setVisibility(View.GONE);

        // Applies the checked/unchecked tint once at start-up, before any item has been tapped.
        int[] colors = new int[] {
                getResources().getColor(R.color.highlight_blue),
                getResources().getColor(R.color.menu_light_grey)
        };
        bottom_nav.setItemTextColor(
                new ColorStateList(states, colors)
        );
        bottom_nav.setItemIconTintList(
                new ColorStateList(states, colors)
        );
    }

    /**
     * Enables JavaScript, starts loading siteURL and installs clients. A WebView holds one
     * WebViewClient at a time, so the anonymous client set last is the one that handles
     * navigation.
     */
    public WebView loadView(WebView view, String siteURL){
        view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl(siteURL);
        view.setWebChromeClient(new WebChromeClient());
        view.setWebViewClient(new WebViewClient());
        view.setPadding(0, 0, 0, 0);

        // hand whatsapp:// links to the external app, load everything else in the WebView
        view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url != null && url.startsWith("whatsapp://")){
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // Checks the views in order 1 to 4. isShown is true only when the view and all its
        // ancestors are visible, so a hidden page's history never takes the back press. When the
        // visible page has no history left, the default behavior runs and the activity is closed.
        if(webView1.canGoBack() && webView1.isShown())
            webView1.goBack();
        else if(webView2.canGoBack() && webView2.isShown())
            webView2.goBack();
        else if(webView3.canGoBack() && webView3.isShown())
            webView3.goBack();
        else if(webView4.canGoBack() && webView4.isShown())
            webView4.goBack();
        else
            super.onBackPressed();
    }
}

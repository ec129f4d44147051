/*
 * Starts the portal stub as a separate JDK process once for the class and reads its port. Each
 * test then writes the category lines to serve and points Constatnts.CATEGORY_LIST at the stub
 * before launching MainActivity under Robolectric. startPortal must run before serve, because
 * serve needs portalUrl. Because the stub rereads its data file on every request, a test can
 * change the answer between fetches. The tests then check the toolbar, the category bar, WebView
 * loads, drawer behaviour, and the intents started from the menu.
 */
package com.sk.horizontalrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sk.horizontalrecyclerview.util.Constatnts;
import com.sk.horizontalrecyclerview.util.MyWebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both the share and send tests expect this link, built from the application id.
     */
    private static final String STORE_LINK =
            "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "&hl=en";
    private static File categories;
    private static Process portal;
    private static String portalUrl;

    @BeforeClass
    public static void startPortal() throws IOException {
        categories = File.createTempFile("categories", ".txt");
        // Runs the stub with the java launcher in source-file mode, resolved relative to the
        // working directory. Port "0" lets it pick a free port. stderr is merged into stdout, so
        // only one stream has to be read.
        portal = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalStub.java", "0",
                categories.getPath()).redirectErrorStream(true).start();
        // readLine blocks until the stub prints its port, so no request can be sent before the
        // server is up.
        String port = new BufferedReader(new InputStreamReader(portal.getInputStream())).readLine();
        // This is the only path the stub answers; any other path gets 404.
        portalUrl = "http://127.0.0.1:" + port + "/api/catedata.php/";
    }

    @AfterClass
    public static void stopPortal() {
        // The process is stopped before its data file is deleted.
        portal.destroy();
        categories.delete();
    }

    /**
     * CATEGORY_LIST is reset on every call because one test points it at an unused port, and later
     * serves must point back at the stub.
     */
    private static void serve(String lines) throws IOException {
        Files.write(categories.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        Constatnts.CATEGORY_LIST = portalUrl;
    }

    private static MainActivity launch(String lines) throws IOException {
        serve(lines);
        return AppStart.launch();
    }

    /** Robolectric draws no frames, so each frame's computeScroll, which slides the drawer, is called here. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms advance the looper about 960 ms, giving the drawer animation time to
        // finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * The drawer is opened and checked first, so the later closed check proves the item handler
     * closed it. The return value is whether the menu performed the action.
     */
    private static boolean select(MainActivity activity, int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        boolean handled = navigationView.getMenu().performIdentifierAction(id, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return handled;
    }

    @Test
    public void startShowsToolbarAppNameEmptyBarAndHomePage() throws IOException {
        serve("1 Home\n");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // After create alone, no fetch result has arrived yet, so the adapter must still be empty.
        assertEquals(0, controller.get().horizontalAdapter.getItemCount());
        // The remaining lifecycle steps run by hand, matching what setup() would do.
        MainActivity activity = AppStart.awaitFetch(controller.start().postCreate(null).resume().visible().get());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
        TextView appName = activity.findViewById(R.id.appname);
        assertEquals(activity.getString(R.string.app_name), appName.getText().toString());
        // The shadow keeps the asset path the typeface was created from, so this checks which font
        // file was used.
        assertEquals("fonts/Roboto-Regular.ttf", shadowOf(appName.getTypeface()).getFontDescription().getFamilyName());
        RecyclerView bar = activity.findViewById(R.id.horizontalRecyclerView);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) bar.getLayoutManager()).getOrientation());
        WebView webView = activity.mWebView;
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof MyWebViewClient);
        // false means the WebView loads the URL itself instead of handing it elsewhere.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/"));
        // Start-up loads the home page, websiteUrl.
        assertEquals(Constatnts.websiteUrl, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fetchedCategoriesBecomeRowsInServedOrder() throws IOException {
        MainActivity activity = launch("1 Home\n7 Sports\n12 Cinema\n");

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Note the two spaces before the dots; the match is exact.
        assertEquals("Please wait  ...", shadowOf(dialog).getMessage());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
        // The stub keeps file order, so rows must come out Home, Sports, Cinema.
        assertEquals(Arrays.asList("Home", "Sports", "Cinema"), AppStart.rows(activity));
    }

    @Test
    public void rotationDuringFetchLeavesTheGoneScreenAlone() throws IOException {
        serve("1 Home\n7 Sports\n");
        // The paused executor queues the AsyncTask's background work, so the fetch cannot finish
        // until runAll. This lets recreate happen mid-fetch.
        PausedExecutorService fetches = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity gone = controller.get();
        // This is the dialog shown by the first instance, before it is torn down.
        Dialog goneDialog = ShadowDialog.getLatestDialog();

        // recreate destroys the first instance and builds a new one, which queues its own fetch on
        // the same executor.
        controller.recreate();
        assertFalse(goneDialog.isShowing());
        // runAll runs both queued fetches, and the idle then delivers their results on the main
        // thread.
        fetches.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed instance's adapter stays empty, so its late result was not applied to it.
        assertEquals(0, gone.horizontalAdapter.getItemCount());
        assertEquals(Arrays.asList("Home", "Sports"), AppStart.rows(controller.get()));
    }

    /**
     * Fetches again on an already filled activity, then checks that the dialog has closed and the
     * rows are unchanged.
     */
    private static void refetchKeepsRows(MainActivity activity, List<String> rows) {
        activity.invokeGetCategories(activity);
        AppStart.awaitFetch(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(rows, AppStart.rows(activity));
    }

    @Test
    public void emptyMalformedOrMissingAnswerLeavesTheBar() throws IOException {
        MainActivity activity = launch("1 Home\n7 Sports\n");
        List<String> rows = Arrays.asList("Home", "Sports");

        // An empty file makes the stub answer {"records":[]}, which the activity reports as "No
        // Categories".
        serve("");
        refetchKeepsRows(activity, rows);
        assertEquals("No Categories", ShadowToast.getTextOfLatestToast());

        // The stub writes the id unquoted, so "x" gives {"id":x,...}, which is not valid JSON.
        serve("x Broken\n");
        refetchKeepsRows(activity, rows);

        // Port 1 is not the stub's port, so this fetch gets no category answer.
        Constatnts.CATEGORY_LIST = "http://127.0.0.1:1/api/catedata.php/";
        refetchKeepsRows(activity, rows);
        // The count covers the whole test: the launch and all three refetches together must show
        // exactly two toasts.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void rowClickLoadsHomeForFirstRowAndCategoryPageForOthers() throws IOException {
        MainActivity activity = launch("1 Home\n12 Sports\n");
        RecyclerView bar = activity.findViewById(R.id.horizontalRecyclerView);

        // The second row has id 12, so its page is Category_Individual with "12" appended.
        bar.getChildAt(1).findViewById(R.id.txtLocation).performClick();
        assertEquals(Constatnts.Category_Individual + "12", shadowOf(activity.mWebView).getLastLoadedUrl());
        // The first row, id 1, loads websiteUrl rather than Category_Individual + "1".
        bar.getChildAt(0).findViewById(R.id.txtLocation).performClick();
        assertEquals(Constatnts.websiteUrl, shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    @Test
    public void toggleOpensDrawerBackClosesItAndItemsCloseIt() throws IOException {
        MainActivity activity = launch("");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // The drawer toggle is reached as the toolbar's ImageButton child, and every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it and does not finish the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // Each item must be handled, and select asserts that each one closes the drawer.
        for (int id : new int[] {R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_manage}) {
            assertTrue(select(activity, id));
        }
        // None of these four items starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the drawer closed, back now finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareStartsChooserOverTextWithStoreLink() throws IOException {
        MainActivity activity = launch("");

        assertTrue(select(activity, R.id.nav_share));
        // The first started intent is the chooser, which wraps the real share intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("choose one", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // contains is used so the message may hold other text around the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
    }

    @Test
    public void sendOpensStorePage() throws IOException {
        MainActivity activity = launch("");

        assertTrue(select(activity, R.id.nav_send));
        Intent marketplace = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, marketplace.getAction());
        // The store link travels as the intent's data URI.
        assertEquals(STORE_LINK, marketplace.getDataString());
    }

    @Test
    public void fillWithDataGivesSixPlacesWithTheirDrawables() throws IOException {
        MainActivity activity = launch("");
        // Expected drawables in order; index i must match place i.
        int[] drawables = {R.drawable.battle, R.drawable.beer, R.drawable.ferrari, R.drawable.jetpack_joyride,
                R.drawable.terraria, R.drawable.three_d};

        // fillWithData is called directly; launch("") only provides an activity and leaves the bar
        // empty.
        List<ImageModel> places = activity.fillWithData();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            names.add(places.get(i).getImageName());
            assertEquals(drawables[i], places.get(i).getImagePath());
            // A non-null drawable shows the stored int resolves to a real resource.
            assertNotNull(activity.getDrawable(places.get(i).getImagePath()));
        }
        assertEquals(Arrays.asList("Hyderabad", "Vijag", "Shamshabad", "Warangal", "Mumbai", "Chenni"), names);
    }
}

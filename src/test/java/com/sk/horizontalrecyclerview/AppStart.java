/*
 * launch, awaitFetch and rows are shared with MainActivityTest. launch runs the activity's full
 * lifecycle, awaitFetch pumps the main looper until the fetch dialog closes, and rows reads the
 * bar's laid-out texts. start chains the three and prints the results.
 */
package com.sk.horizontalrecyclerview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.horizontalrecyclerview.util.Constatnts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, outside the normal test run: Robolectric, standing in for the phone, opens MainActivity
 * against the portal that -Dportal names (the stubs/ stand-in) and prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The URL is replaced before launch because the fetch begins during setup; without
        // -Dportal the current value is kept.
        Constatnts.CATEGORY_LIST = System.getProperty("portal", Constatnts.CATEGORY_LIST);
        MainActivity activity = launch();
        System.out.println("App name: " + ((TextView) activity.findViewById(R.id.appname)).getText());
        for (String row : rows(activity)) {
            System.out.println("Category: " + row);
        }
        // mWebView is read directly, and the printed value is the last URL the WebView shadow
        // recorded as loaded.
        System.out.println("WebView: " + shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    /** Creates, starts, resumes and shows MainActivity, as its host does, and waits for its category fetch. */
    static MainActivity launch() {
        return awaitFetch(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Idles the main looper until the latest "Please wait" dialog has closed, so that onPostExecute has run. */
    static MainActivity awaitFetch(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loop ends once the dialog stops showing, or after 1000 passes of an idle plus a 10
        // ms sleep (at least ten seconds); running out does not fail. The sleep gives the
        // background fetch time to finish.
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the dismissal left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The category names that the bar shows, in its order. */
    static List<String> rows(MainActivity activity) {
        RecyclerView bar = activity.findViewById(R.id.horizontalRecyclerView);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only attached row views, so this lists what is laid out, not every
        // adapter item.
        for (int i = 0; i < bar.getChildCount(); i++) {
            rows.add(((TextView) bar.getChildAt(i).findViewById(R.id.txtLocation)).getText().toString());
        }
        return rows;
    }
}

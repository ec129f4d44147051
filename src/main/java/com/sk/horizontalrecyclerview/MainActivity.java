/*
 * Hosts a WebView showing the website, a horizontal bar of category names above it, and a
 * navigation drawer. onCreate starts an asynchronous fetch of the categories, gives the adapter an
 * empty list and loads the home page. CategoriesTask runs the HTTP request off the main thread
 * through PostGetCategoryService. Back on the main thread it dismisses the progress dialog, parses
 * the JSON and hands the new list to the adapter. The dialog is created before the task starts
 * because dismiss relies on it, and onDestroy cancels a pending task and closes the dialog.
 */
package com.sk.horizontalrecyclerview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sk.horizontalrecyclerview.util.Categories;
import com.sk.horizontalrecyclerview.util.Constatnts;
import com.sk.horizontalrecyclerview.util.MyWebViewClient;
import com.sk.horizontalrecyclerview.util.ServiceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

private LinearLayoutManager horizontalLayoutManager;

private Toolbar toolbar;
Typeface fontType;
Context ctx;
private static final String LOG_TAG = "MainActivity";
    /**
     * Holds the empty starting list; fetched categories replace the adapter's field, not this one.
     */
    public ArrayList<Categories> categoriesArrayList;

        /**
         * Read by CategoriesTask.onPostExecute, which swaps in the fetched list.
         */
        public HorizontalRecyclerViewAdapter horizontalAdapter;

    // RecyclerView
private RecyclerView mHorizontalRecyclerView;
    /**
     * Public so that the adapter can load category pages into it.
     */
    public WebView mWebView;
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ctx = this;
        toolbar = findViewById(R.id.toolbar);
        mHorizontalRecyclerView = findViewById(R.id.horizontalRecyclerView);

        setSupportActionBar(toolbar);
        TextView tv = findViewById(R.id.appname);

        //        invoke Categories
        invokeGetCategories(ctx);
        // The fetch started above runs asynchronously, so the bar shows no names until
        // onPostExecute replaces the adapter's list.
        categoriesArrayList = getCategoryList();
        horizontalAdapter = new HorizontalRecyclerViewAdapter(categoriesArrayList, getApplication(),MainActivity.this);
        fontType  = Typeface.createFromAsset(getAssets(),  "fonts/Roboto-Regular.ttf");
        tv.setTypeface(fontType);
        horizontalLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);

        // RecyclerView
        mHorizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
        mHorizontalRecyclerView.setAdapter(horizontalAdapter);
        mWebView = findViewById(R.id.homeWebVieww);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Installed before the first loadUrl, so that load also goes through this client.
        mWebView.setWebViewClient(new MyWebViewClient());
        // website loading
        mWebView.loadUrl(Constatnts.websiteUrl);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // navigationview
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is open or closed right now.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        }
    // categories List:
public ArrayList<Categories> getCategoryList(){
        // Returns a new empty list on each call; the real entries arrive later from
        // CategoriesTask.
        return new ArrayList<>();
}

@Override
public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; the default back behaviour runs only when the drawer
        // is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
        } else {
        super.onBackPressed();
        }
        }

// Append in the ArrayList
public ArrayList<ImageModel> fillWithData() {

        // Builds six fixed entries, each with a name and a drawable id. The ids come from
        // System.currentTimeMillis(), so entries built within the same millisecond get the same
        // id.
        ArrayList<ImageModel> horizontalList = new ArrayList<>();

        ImageModel imageModel = new ImageModel();
        imageModel.setId(System.currentTimeMillis());
        imageModel.setImageName("Hyderabad");
        imageModel.setImagePath(R.drawable.battle);
        horizontalList.add(imageModel);


        imageModel = new ImageModel();
        imageModel.setId(System.currentTimeMillis());
        imageModel.setImageName("Vijag");
        imageModel.setImagePath(R.drawable.beer);
        horizontalList.add(imageModel);


        imageModel = new ImageModel();
        imageModel.setId(System.currentTimeMillis());
        imageModel.setImageName("Shamshabad");
        imageModel.setImagePath(R.drawable.ferrari);
        horizontalList.add(imageModel);


        imageModel = new ImageModel();
        imageModel.setId(System.currentTimeMillis());
        imageModel.setImageName("Warangal");
        imageModel.setImagePath(R.drawable.jetpack_joyride);
        horizontalList.add(imageModel);


        imageModel = new ImageModel();
        imageModel.setId(System.currentTimeMillis());
        imageModel.setImageName("Mumbai");
        imageModel.setImagePath(R.drawable.terraria);
        horizontalList.add(imageModel);


        imageModel = new ImageModel();
        imageModel.setId(System.currentTimeMillis());
        imageModel.setImageName("Chenni");
        imageModel.setImagePath(R.drawable.three_d);
        horizontalList.add(imageModel);

        return horizontalList;
        }

@SuppressWarnings("StatementWithEmptyBody")
@Override
public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only the share and send items start an activity. Every id, matched or not, ends by
        // closing the drawer and returning true, which shows the item as selected.
        if (id == R.id.nav_camera) {

        } else if (id == R.id.nav_gallery) {

        } else if (id == R.id.nav_slideshow) {

        } else if (id == R.id.nav_manage) {

        } else if (id == R.id.nav_share) {
            try
            {
                // The plain-text share goes through a chooser so the user picks the target app;
                // any exception thrown here is swallowed, so the drawer still closes.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "\nHey! Check out this Local News App - Eye News Telugu \n"+
                        "https://play.google.com/store/apps/details?id=com.eyenews.telugu&hl=en"+"\n\n");
                startActivity(Intent.createChooser(share, "choose one"));
            }
            catch(Exception e)
            {
            }

        } else if (id == R.id.nav_send) {
                    Intent marketplace = new Intent(Intent.ACTION_VIEW);
                    // This string carries the language query parameter after the package name, so
                    // the concatenated URL gets both.
                    String app_name = "com.eyenews.telugu&hl=en";
                    marketplace.setData(Uri.parse("https://play.google.com/store/apps/details?id="+app_name));
                    startActivity(marketplace);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
}

    public void invokeGetCategories(Context ctx){
        try {
            // The empty object serialises to "{}", and that string is sent as the request body.
            JSONObject param_jsn = new JSONObject();
            String message = param_jsn.toString();

            CategoriesTask task = new CategoriesTask();
            task.taskContext = ctx;
            // Kept so that onDestroy can cancel the fetch if it is still running.
            categoriesTask = task;

            // The dialog must exist before execute, because onPostExecute calls dismiss(), which
            // uses progressBar.
            startProgress(ctx);
            // params[0] is the URL and params[1] the body, in the order doInBackground reads them.
            task.execute(Constatnts.CATEGORY_LIST, message);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // fetches the category list; returns null on any failure
    public String PostGetCategoryService(String Url, String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        Log.d(LOG_TAG, "PostLoginWebService  is called :serviceUrl " + Url);
        // Stays null unless the request and the read both succeed. Every exception is caught
        // without a trace, and onPostExecute turns null into the "Could not load categories"
        // toast.
        String result = null;
        HttpURLConnection urlConnection = null;
        try {
            Log.d("PostWebService", "message   "
                    + message);
            URL url = new URL(Url);

            urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 75000 ms, which is 75 seconds.
            urlConnection.setConnectTimeout(75000);
            urlConnection.setReadTimeout(75000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // The declared length must equal the bytes written below; for "{}" that is 2.
            urlConnection.setFixedLengthStreamingMode(message
                    .getBytes().length);
            urlConnection.setRequestProperty("Content-Type",
                    "application/json;charset=utf-8");

            OutputStream out = new BufferedOutputStream(
                    urlConnection.getOutputStream());
            out.write(message.getBytes());
            out.flush();
            // getResponseCode sends the request and waits for the status line. An error status
            // makes getInputStream below throw, which leaves result null.
            Log.d("PosttWebService", urlConnection.getResponseCode()
                    + " History code ");

            // Read the response
            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            result = ServiceUtil.convertInputStreamToString(in);
            Log.d("PosttWebService", result + " result");
        } 	catch (MalformedURLException e) {
        } catch (SocketTimeoutException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // Runs on success and on failure; the connection is null only if building the URL or
            // opening it failed.
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
        return result;
    }


    /**
     * An inner, non-static class, so it can call PostGetCategoryService and dismiss and reach
     * horizontalAdapter.
     */
    public class CategoriesTask extends AsyncTask<String, Void, String> {
        Context taskContext;
        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread, so nothing here touches views.
            return PostGetCategoryService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String res) {
            // The dialog closes first, whatever the outcome of the fetch.
            dismiss();
            if (null != res) {

                try {

                    JSONObject jsonObject = new JSONObject(res);
                    // Expects an object whose "records" array holds objects with "id" and
                    // "categoryname". A missing key or a wrong type throws JSONException, which is
                    // printed; the adapter keeps its list and no toast is shown.
                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    List<Categories> cats = new ArrayList<>();
                    cats.clear();
                    // Entries are copied in order; two records give two Categories at positions 0
                    // and 1.
                    for(int i=0; i<jsonArray.length(); i++){

                        jsonObject = jsonArray.getJSONObject(i);

                        long catId = jsonObject.getLong("id");
                        String catName = jsonObject.getString("categoryname");

                        cats.add(new Categories(catId,catName));
                    }

                    if(cats.size()!=0) {
                        // The cast holds because cats was created as an ArrayList. The activity's
                        // categoriesArrayList still points to the old empty list.
                        horizontalAdapter.categoriesArrayList = ((ArrayList<Categories>) cats);
                        horizontalAdapter.notifyDataSetChanged();
                        System.out.println("list Size navaj::"+cats.size());
                    }else{
                        // An empty records array reaches this toast, and the adapter keeps its
                        // current list.
                        Toast.makeText(getApplicationContext(), "No Categories", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Could not load categories", Toast.LENGTH_LONG).show();
            }
        }

    }

    private ProgressDialog progressBar;
    private CategoriesTask categoriesTask;

    public void startProgress(Context ctx) {
        // A new dialog is made on each call. It is cancelable, so back hides it without cancelling
        // the task.
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    public void dismiss() {
        // Assumes startProgress has run first; otherwise progressBar is null here.
        progressBar.setProgress(100);
        progressBar.dismiss();
    }

    /**
     * A fetch still running when the screen goes, e.g. on rotation, is cancelled so that its
     * onPostExecute never touches this activity or its dialog, which closes here instead.
     */
    @Override
    protected void onDestroy() {
        if (null != categoriesTask) {
            categoriesTask.cancel(true);
        }
        if (null != progressBar) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }
}

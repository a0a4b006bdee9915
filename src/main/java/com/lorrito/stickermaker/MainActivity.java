/*
 * Main screen of a sticker-pack maker. It applies the saved dark-mode choice, may launch an intro
 * screen, and opens the SQLite database "app_list" through DatabaseHelper. A background task then
 * reads pack names, authors, icons and ids into public static lists and attaches a
 * RecyclerViewAdapter. The floating button adds a pack through a dialog, using an id counter kept
 * in shared preferences; startEditor and deleteDialog open or remove a pack by id. Ads, a
 * no-connection dialog and a promo panel are set up shortly after creation, and the options menu
 * switches the theme, opens the library list or forces the promo panel.
 */
package com.lorrito.stickermaker;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.utils.DatabaseHelper;
import com.lorrito.stickermaker.utils.RecyclerViewAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tapadoo.alerter.Alerter;

import java.io.File;
import java.util.ArrayList;

import org.imaginativeworld.oopsnointernet.dialogs.signal.DialogPropertiesSignal;
import org.imaginativeworld.oopsnointernet.dialogs.signal.NoInternetDialogSignal;

public class MainActivity extends AppCompatActivity {

    /**
     * Read from the "PREFERENCE" file, key "darkmode", default true; decides the menu icon and
     * which mode the theme toggle switches to.
     */
    public static boolean darkmodeState;
    public static Resources res;
    /**
     * Parallel lists replaced wholesale by loadStickerPacksAsync; being public static, they can be
     * reached without a reference to this activity.
     */
    public static ArrayList<String> name;
    public static ArrayList<String> author;
    public static ArrayList<String> icon;
    public static ArrayList<String> id;

    DatabaseHelper db_helper;
    SQLiteDatabase app_database;
    SharedPreferences sp_app_prefs;

    RecyclerView rv_packs;
    RecyclerView.Adapter rv_adapter;
    RecyclerView.LayoutManager rv_layoutManager;

    FloatingActionButton fab_create;

    /**
     * Internal files directory as a string, set once in onCreate.
     */
    String path;

    AdView mAdView;
    RelativeLayout rl_main;

    /**
     * Loaded from the "counter" preference when the create dialog is confirmed; becomes the new
     * pack's id string.
     */
    int project_id_counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The night mode is chosen before setContentView so the layout inflates with the matching
        // theme.
        SharedPreferences prefs_dark = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        darkmodeState = prefs_dark.getBoolean("darkmode", true);

        if (darkmodeState) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // If the intro activity is started it opens on top; creation of this activity still
        // continues below it.
        showIntro();
        setContentView(R.layout.activity_main);

        path = String.valueOf(getFilesDir());

        // Must run before the load task, which uses db_helper and app_database.
        iniApp();

        new loadStickerPacksAsync().execute();

        // A Handler built without a looper posts to the current (main) thread, so ads and the
        // no-connection dialog start 1500 ms later on the UI thread.
        new Handler().postDelayed(() -> {
            loadAds();
            noInternetDialog();
        },1500);

        new loadStickerPacksAsync().execute();

        // Each creation counts one use toward the promo panel's threshold.
        new Handler().postDelayed(() -> instagramDialog(false),1500);

        fab_create.setOnClickListener(view -> newStickerPack());

        // Subscribes to the messaging topic "all"; the completion result is evaluated but not
        // acted on.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
                .addOnCompleteListener(task -> task.isSuccessful());
    }

    /**
     * Instagram Dialog
     * Is shown when forced or once the usage counter reaches 7
     */
    private void instagramDialog(boolean forceShow) {

        // Same package-named preference file as sp_app_prefs and showIntro's "accepted" flag.
        SharedPreferences prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor edit = prefs.edit();

        RelativeLayout instaLayout = findViewById(R.id.rl_insta);
        RelativeLayout contentLayout = findViewById(R.id.rl_content);

        if (forceShow) {
            instaLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            edit.putInt("counterInsta", 0);
        }else {
            // Counter trace: starting at 0, the first seven calls store 1 to 7 and the eighth
            // reads 7, shows the panel and resets to 0. After the card sets -100, 107 more
            // increments are needed to reach 7, so the panel returns on the 108th call.
            if (prefs.getInt("counterInsta", 0) == 7)  {
                instaLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                edit.putInt("counterInsta", 0);
            } else  edit.putInt("counterInsta", prefs.getInt("counterInsta", 0) + 1 );
        }
        edit.apply();

        CardView instagramCard = findViewById(R.id.cv_instagram);
        ImageView closeBtn = findViewById(R.id.iv_close);

        // Closing only swaps visibility; the counter keeps its value.
        closeBtn.setOnClickListener(v -> {
            instaLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        });

        instagramCard.setOnClickListener(view -> {
            // Pushes the counter far below 7, delaying the next automatic showing.
            edit.putInt("counterInsta", -100);
            edit.apply();

            instaLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("https://www.instagram.com/example_creator/");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // Targets the Instagram app; when it is not installed, startActivity throws
            // ActivityNotFoundException and the fallback opens a plain view intent.
            likeIng.setPackage("com.instagram.android");
            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/xxx")));
            }
        });
    }

    /**
     * Load admob ad
     */
    private void loadAds() {
        // The SDK is initialized with an empty callback before the banner request is loaded.
        MobileAds.initialize(MainActivity.this, initializationStatus -> { });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Get Icon bitmap from folder id
     * @return icon Bitmap
     */
    public static Bitmap getIcon(int folder_id, Context context){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Reads filesDir/stickers_asset/<folder_id>/icon.png, so folder_id 3 reads
        // stickers_asset/3/icon.png; decodeFile returns null when the file is missing or cannot be
        // decoded.
        return BitmapFactory.decodeFile(context.getFilesDir().getPath()+"/stickers_asset/"+folder_id+"/"+ "icon.png",options);
    }

    /**
     * Initialize values from Main acitivity
     */
    private void iniApp(){
        rv_packs = findViewById(R.id.rv_sticker_packs);

        // These lists start empty until the load task replaces them; id is assigned only by that
        // task.
        name = new ArrayList<String>();
        author = new ArrayList<String>();
        icon = new ArrayList<String>();

        // The handle is opened here and passed into every DatabaseHelper call, so the tables exist
        // before any query or insert.
        app_database = openOrCreateDatabase("app_list", Context.MODE_PRIVATE, null);

        db_helper = new DatabaseHelper(this);
        db_helper.createTables(app_database);

        sp_app_prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        fab_create = findViewById(R.id.floatingActionButton);

        res = getResources();

        rl_main = findViewById(R.id.rl_mainactivity);
    }

    private void newStickerPack(){

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MyThemeOverlay_MaterialAlertDialog);
        builder.setTitle(R.string.dialog_new);
        builder.setCancelable(true);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_create_pack,null);
        builder.setView(dialogView)
                .setPositiveButton("OK", (dialogInterface, i) -> {

                    EditText et_name = dialogView.findViewById(R.id.et_name);
                    EditText et_author = dialogView.findViewById(R.id.et_author);

                    // Read at click time, so the newest stored value is used even if the dialog
                    // stayed open.
                    project_id_counter = sp_app_prefs.getInt("counter", 0);

                    //Check if edittexts are filled
                    if(et_name.length() != 0 && et_author.length() != 0){
                        // With counter 0 the first pack gets id "0" and the counter is saved as 1;
                        // it advances only after a successful insert.
                        db_helper.insertNewProject(
                                app_database,
                                et_name.getText().toString(),
                                "empty", et_author.getText().toString(),
                                String.valueOf(project_id_counter));

                        // Reloads the list so the new pack appears.
                        new loadStickerPacksAsync().execute();
                        SharedPreferences.Editor editor = sp_app_prefs.edit();
                        editor.putInt("counter", (project_id_counter + 1)); // saves counter, so there are no duplicates
                        editor.apply();
                    }else {
                        Alerter.create(MainActivity.this)
                                .setText("Please fill all fields.")
                                .setBackgroundColorRes(R.color.buttonColor)
                                .setIcon(R.drawable.ic_baseline_info_24)
                                .show();
                    }
                });
        builder.create();
        builder.show();
    }

    public void startEditor(String id_temp){

        Intent intent = new Intent(this, StickerPackActivity.class);
        intent.putExtra("id", id_temp);
        // id_temp is parsed as an int and used as an index into name and author, so it must be
        // numeric and below their size, or parseInt or get throws.
        intent.putExtra("name", name.get(Integer.parseInt(id_temp)));
        intent.putExtra("author", author.get(Integer.parseInt(id_temp)));

        startActivity(intent);
    }

    public void deleteDialog(String id_temp, int folder_id){

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MyThemeOverlay_MaterialAlertDialog);
        builder.setTitle(R.string.delete_app);
        builder.setMessage(R.string.delete_app_text);
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {

            // The database row is removed first; file deletion below runs even if the folder is
            // missing.
            db_helper.projectRemover(app_database,id_temp);

            //Deletes Folder content
            try {
                // Deletes only the files directly inside the pack's folder; the folder itself
                // stays.
                String file_path = getFilesDir()+"/stickers_asset/" + folder_id;
                File dir = new File(file_path);
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    for (File file : files)
                        file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after a caught failure too, so the list always reflects the database.
            new loadStickerPacksAsync().execute();
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    // Darkmode icon will change if theme changes
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.apptheme);
        if(darkmodeState){
            // The icon shows the mode the toggle would switch to: a light icon while dark mode is
            // on.
            item.setIcon(ContextCompat.getDrawable(this,R.drawable.ic_light));
        }else {
            item.setIcon(ContextCompat.getDrawable(this,R.drawable.ic_dark));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {
        switch (_item.getItemId()) {
            case R.id.apptheme:
                // darkmodeState is not changed here; AppCompat recreates running activities when
                // the default night mode changes, and onCreate then reads the saved flag again.
                if(darkmodeState){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    SharedPreferences prefs_cate = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                    prefs_cate.edit().putBoolean("darkmode",false).apply();

                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    SharedPreferences prefs_cate = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                    prefs_cate.edit().putBoolean("darkmode",true).apply();
                }
                return true;

            case R.id.libs:
                Intent intent = new Intent(MainActivity.this, AboutLibsActivity.class);
                startActivity(intent);
                return true;

            //Show insta dialog
            case R.id.about_me:
                // Forcing also resets the use counter to 0.
                instagramDialog(true);
            return true;


            default:
                return super.onOptionsItemSelected(_item);
        }
    }

    //Checks if user has acceppted the intro
    private void showIntro(){
        SharedPreferences prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        // A missing or 0 "accepted" value launches the intro on every start; any other value skips
        // it.
        if(prefs.getInt("accepted", 0) == 0){
            startActivity(new Intent(this, AppIntroLibrary.class));
        }
    }

    /**
     * doInBackground queries the four lists and builds the adapter off the UI thread;
     * onPostExecute then binds them on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class loadStickerPacksAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            name = db_helper.name(app_database);
            author = db_helper.author(app_database);
            icon = db_helper.icon(app_database);
            id = db_helper.id(app_database);

            rv_adapter = new RecyclerViewAdapter();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Looked up again so the adapter is attached to the view in the current layout.
            rv_packs = findViewById(R.id.rv_sticker_packs);
            rv_layoutManager = new LinearLayoutManager(MainActivity.this);
            rv_packs.setLayoutManager(rv_layoutManager);
            rv_packs.setAdapter(rv_adapter);
        }
    }

    private void noInternetDialog(){

        // Bound to this activity's lifecycle; the properties below only set texts, buttons and
        // cancelability.
        NoInternetDialogSignal.Builder builder = new NoInternetDialogSignal.Builder(this, getLifecycle());
        DialogPropertiesSignal properties = builder.getDialogProperties();

        // Connection changes are received but ignored.
        properties.setConnectionCallback(connected -> {
        });

        properties.setCancelable(false); // Optional
        properties.setNoInternetConnectionTitle(getString(R.string.no_connection));
        properties.setNoInternetConnectionMessage(getString(R.string.no_connection_text));
        properties.setShowInternetOnButtons(true); // Optional
        properties.setPleaseTurnOnText(getString(R.string.turn_on));
        properties.setWifiOnButtonText(getString(R.string.wifi));
        properties.setMobileDataOnButtonText(getString(R.string.mobile));
        properties.setOnAirplaneModeTitle(getString(R.string.no_internet));
        properties.setOnAirplaneModeMessage(getString(R.string.airplane_text));
        properties.setPleaseTurnOffText(getString(R.string.turn_off));
        properties.setAirplaneModeOffButtonText(getString(R.string.airplane_mode));
        properties.setShowAirplaneModeOffButtons(true); // Optional

        // Creates the dialog from the configured properties.
        builder.build();
    }
}

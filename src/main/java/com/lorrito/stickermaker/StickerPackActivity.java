/*
 * Shows one sticker pack kept in the app's private storage and hands it to an external sticker
 * app. onCreate reads the pack id from the launching intent, opens the app_list database that
 * supplies the pack's name and author, and starts loading an interstitial ad. It then fills a
 * three-column grid with 30 slot paths taken from files named 0.webp to 29.webp in the pack
 * folder. The icon card and the public startEditor open the cutter or editor screen and finish
 * this one. Export builds the pack's JSON text and passes it to GetStickers, whose onListLoaded
 * callback parses it into StickerPack objects saved in Hawk; export then sends the enable-pack
 * intent, and a result that is not cancelled shows the interstitial.
 */
package com.lorrito.stickermaker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.model.StickerModel;
import com.lorrito.stickermaker.task.GetStickers;
import com.lorrito.stickermaker.utils.DatabaseHelper;
import com.lorrito.stickermaker.utils.RecyclerViewStickersAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.orhanobut.hawk.Hawk;
import com.tapadoo.alerter.Alerter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.imaginativeworld.oopsnointernet.callbacks.ConnectionCallback;
import org.imaginativeworld.oopsnointernet.dialogs.signal.DialogPropertiesSignal;
import org.imaginativeworld.oopsnointernet.dialogs.signal.NoInternetDialogSignal;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetStickers.Callbacks so the GetStickers task that export creates with this activity
 * can report its JSON back through onListLoaded.
 */
public class StickerPackActivity extends AppCompatActivity implements GetStickers.Callbacks {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Extra keys of the enable-pack intent sent by export, carrying the pack id, the content
     * provider authority and the pack name.
     */
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";

    public static final String EXTRA_STICKERPACK = "stickerpack";
    /**
     * Request code for that intent; onActivityResult acts only on results that carry it.
     */
    public static final int ADD_PACK = 200;

    /**
     * Public static, so the value is shared across instances and classes: the sticker slot id, or
     * "icon" when the tray icon card was tapped.
     */
    public static String selected_sticker_id;
    public static String sticker_pack_id;
    public static String path;
    public static String selected_sticker_pack;
    /**
     * Empty until onCreate sets it to the stickers_asset folder under the app's files directory;
     * path is set to the same folder by iniViews and export.
     */
    public static String BASE_PATH = "";
    public static ArrayList<String> fonts;
    RecyclerView rv_stickers;
    RecyclerView.Adapter rv_adapter;
    RecyclerView.LayoutManager rv_layoutManager;
    public static ArrayList<String> sticker_path;
    public static ArrayList<String> sticker_pack_size;
    ImageView iv_sticker;

    RelativeLayout rl_camera;
    RelativeLayout rl_galery;
    CardView cv_export;
    CardView cv_icon;
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission asked for by
     * the icon card and by the gallery choice.
     */
    final int EXTERNAL_STORAGE_PERMISSION_REQ_CODE = 14;
    ArrayList<String> strings;
    LinearLayout layoutBottomSheet;
    List<String> mDownloadFiles;
    List<String> mEmojis;
    Uri resultUri;
    StickerPack stickerPack;
    File project_folder;
    File[] files;
    SQLiteDatabase app_database;
    DatabaseHelper db_helper;
    BottomSheetBehavior sheetBehavior;
    String name, author;
    File jsonFile;

    /**
     * Replaced with empty lists by iniViews and again by export before each JSON run, so the index
     * i in onListLoaded lines up with the packs it adds.
     */
    ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    List<Sticker> mStickers;
    ArrayList<StickerModel> stickerModels = new ArrayList<>();
    String android_play_store_link;
    /**
     * Version counter for the pack's image data, loaded from the update_code preference in
     * iniViews and raised by one on each export that passes the file check.
     */
    public int image_data_code = 0;
    /**
     * Starts as an inert placeholder, is replaced by a loaded ad, and is set to null once that ad
     * is dismissed.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack);
        // onListLoaded stores the exported pack in Hawk.
        Hawk.init(this).build();
        // Parent folder of every pack folder; it is created with mkdirs here so loadStickers can
        // create the pack folder with a single mkdir.
        BASE_PATH = getFilesDir() + "/stickers_asset";
        File baseFolder = new File(BASE_PATH);
        if (!baseFolder.exists())
            baseFolder.mkdirs();

        // Order matters: getData sets sticker_pack_id, iniViews opens the database and creates
        // db_helper, loadStickers needs both the id and the views, and only after that can getName
        // and getAuthor fill the title.
        getData();
        iniViews();
        loadStickers();
        noInternetDialog();

        // The pack id is parsed as an integer position in the database lists, so the title is the
        // name stored at that position.
        getSupportActionBar().setTitle(getName(sticker_pack_id));
        getSupportActionBar().setSubtitle(getString(R.string.by) + getAuthor(sticker_pack_id));

        cv_icon.setOnClickListener(v -> {
            // The literal "icon" marks the tray icon as the target instead of a numbered sticker
            // slot.
            selected_sticker_id = "icon";
            // Without the permission only the request is made; the cutter opens on a later tap
            // once the permission is granted.
            if (ActivityCompat.checkSelfPermission(StickerPackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(StickerPackActivity.this, ImageCutterActivity.class);
                intent.putExtra("cut", true);
                intent.putExtra("id", selected_sticker_id);
                intent.putExtra("id_pack_id", sticker_pack_id);
                intent.putExtra("text_mode", false);
                intent.putExtra("hand_crop", true);
                intent.putExtra("text", false);
                startActivity(intent);
                finish();
            } else {
                ActivityCompat.requestPermissions(StickerPackActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQ_CODE);
            }
        });

        cv_export.setOnClickListener(v -> {
            export();
        });

    }

    /**
     * Reads the pack id, name and author from the launching intent's extras; the bundle must be
     * present, or the first get throws. The id goes into the static sticker_pack_id that the file
     * paths in this class are built from.
     */
    private void getData() {
        Bundle extra = getIntent().getExtras();
        sticker_pack_id = (String) extra.get("id");
        name = (String) extra.get("name");
        author = (String) extra.get("author");

    }

    /**
     * Parses pack JSON into StickerPack objects with their Sticker lists and stores them in Hawk.
     * For the text built by jsonBuilder this yields one pack with one Sticker per non-icon file.
     */
    @Override
    public void onListLoaded(String loaded_json, boolean isdb) {

        // A null result leaves stickerPacks untouched and only logs its size.
        if (loaded_json != null) {

            try {
                try {

                    JSONObject jsonObject = new JSONObject(loaded_json);
                    // getString throws JSONException when the key is missing; the inner catch
                    // swallows it, so no packs are stored.
                    android_play_store_link = jsonObject.getString("android_play_store_link");
                    // optJSONArray returns null when the key is missing; the length call below
                    // then throws a NullPointerException that only the outer catch handles.
                    JSONArray jsonArray = jsonObject.optJSONArray("sticker_packs");

                    Log.d(TAG, "onListLoaded: " + jsonArray.length());

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject entries = jsonArray.getJSONObject(i);

                        Log.d(TAG, "onListLoaded: " + entries.getString("name"));

                        // The last argument is the current image_data_code as text, which is the
                        // value export has just raised and saved.
                        stickerPacks.add(new StickerPack(entries.getString("identifier"), entries.getString("name"),
                                entries.getString("publisher"), entries.getString("tray_image_file"),
                                entries.getString("publisher_email"), entries.getString("publisher_website"),
                                entries.getString("privacy_policy_website"), entries.getString("license_agreement_website"),
                                String.valueOf(image_data_code)));

                        JSONArray stickerArray = entries.getJSONArray("stickers");
                        Log.d(TAG, "onListLoaded: " + stickerArray.length());

                        for (int j = 0; j < stickerArray.length(); j++) {
                            JSONObject stickerObject = stickerArray.getJSONObject(j);

                            // Every Sticker gets the same mEmojis list, which holds a single empty
                            // string.
                            mStickers.add(new Sticker(stickerObject.getString("image_file"), mEmojis));
                            mDownloadFiles.add(stickerObject.getString("image_file"));

                        }

                        Log.d(TAG, "onListLoaded: " + mStickers.size());

                        // The list is stored under the pack identifier and read back before
                        // mStickers is cleared, so each pack gets its own list and the next pack
                        // starts from zero.
                        Hawk.put(entries.getString("identifier"), mStickers);
                        // get(i) relies on stickerPacks being empty when the loop starts, which
                        // export and iniViews ensure by replacing it.
                        stickerPacks.get(i).setAndroidPlayStoreLink(android_play_store_link);
                        stickerPacks.get(i).setStickers(Hawk.get(entries.getString("identifier"), new ArrayList<>()));
                        mStickers.clear();

                    }

                    // All parsed packs are saved under the single key sticker_packs, replacing any
                    // earlier value.
                    Hawk.put("sticker_packs", stickerPacks);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "onListLoaded: Adatper set!");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        Log.d(TAG, "onListLoaded: " + stickerPacks.size());

    }

    /**
     * Binds the views, loads the saved image_data_code (0 when none is saved), opens the app_list
     * database and the db_helper that getName and getAuthor read, resets the working lists and
     * starts loading the interstitial.
     */
    private void iniViews() {

        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        image_data_code = preferences.getInt("update_code", 0);

        rv_stickers = findViewById(R.id.rv_stickers);
        iv_sticker = findViewById(R.id.iv_sticker_pack_icon);
        cv_icon = findViewById(R.id.cv_imageview);
        sticker_path = new ArrayList<>();
        sticker_pack_size = new ArrayList<>();
        cv_export = findViewById(R.id.cv_export);

        app_database = openOrCreateDatabase("app_list", MODE_PRIVATE, null);

        db_helper = new DatabaseHelper(StickerPackActivity.this);

        stickerPacks = new ArrayList<>();

        path = getFilesDir() + "/stickers_asset";

        mStickers = new ArrayList<>();
        stickerModels = new ArrayList<>();
        mEmojis = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();

        // One empty emoji string, shared by every Sticker that onListLoaded creates.
        mEmojis.add("");

        // A placeholder that is non-null from the start: show and the setters do nothing and the
        // getters return null, so onActivityResult can call show before any ad has loaded.
        mInterstitialAd = new InterstitialAd() {
            @NonNull
            @Override
            public String getAdUnitId() {
                return null;
            }

            @Override
            public void show(@NonNull Activity activity) {

            }

            @NonNull
            @Override
            public FullScreenContentCallback getFullScreenContentCallback() {
                return null;
            }

            @Override
            public void setFullScreenContentCallback(@Nullable FullScreenContentCallback fullScreenContentCallback) {

            }

            @Override
            public void setImmersiveMode(boolean b) {

            }

            @NonNull
            @Override
            public ResponseInfo getResponseInfo() {
                return null;
            }

            @Override
            public void setOnPaidEventListener(@Nullable OnPaidEventListener onPaidEventListener) {

            }

            @Nullable
            @Override
            public OnPaidEventListener getOnPaidEventListener() {
                return null;
            }

        };
        // Dropping the reference after dismissal makes a later ADD_PACK result skip the ad,
        // because the null check in onActivityResult then fails.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    /** Called when fullscreen content is dismissed. */
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                    }

                };
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The loaded ad replaces the placeholder and receives the dismissal callback.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            }

            // A failed load keeps the placeholder, so a later show call does nothing.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

        };
        InterstitialAd.load(
                this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), adLoadCallback);

    }

    private void loadStickers() {

        project_folder = new File(BASE_PATH + "/" + sticker_pack_id + "/");
        if (!project_folder.exists()) {
            project_folder.mkdir();
        }

        // Listed once here; export decides from this count.
        files = project_folder.listFiles();

        app_database = openOrCreateDatabase("app_list", MODE_PRIVATE, null);

        ImageView iv_tray = findViewById(R.id.iv_sticker);

        File icon_sticker = new File(getFilesDir() + "/stickers_asset/" + sticker_pack_id + "/icon.png");

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams parms_icon = new RelativeLayout.LayoutParams(80, 80);

        parms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        parms_icon.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // A saved icon fills the card; otherwise an 80 by 80 add symbol is centred, in the variant
        // chosen by MainActivity.darkmodeState.
        if (icon_sticker.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(icon_sticker.getAbsolutePath());
            iv_tray.setLayoutParams(parms);
            iv_tray.setImageBitmap(bitmap);
        } else {
            iv_tray.setLayoutParams(parms_icon);
            if (MainActivity.darkmodeState) {
                iv_tray.setImageResource(R.drawable.ic_add);
            } else {
                iv_tray.setImageResource(R.drawable.ic_add_green);
            }
        }

        sticker_path = new ArrayList<>();

        // Slots 0 to 29 map one to one to the files 0.webp to 29.webp, so sticker_path holds
        // exactly 30 entries; for example, with only 0.webp and 2.webp saved, entries 1 and 3 to
        // 29 hold the marker "empty".
        for (int i = 0; i <= 29; i++) {

            File sticker = new File(getFilesDir() + "/stickers_asset/" + StickerPackActivity.sticker_pack_id + "/" + i + ".webp");

            if (sticker.exists()) {

                sticker_path.add(sticker.getAbsolutePath());

            } else {

                sticker_path.add("empty");

            }

        }
        // Three columns, so the 30 slots form ten rows.
        rv_layoutManager = new GridLayoutManager(StickerPackActivity.this, 3);
        rv_stickers.setLayoutManager(rv_layoutManager);
        rv_adapter = new RecyclerViewStickersAdapter();
        rv_stickers.setAdapter(rv_adapter);

    }

    /**
     * Public entry for choosing how a slot's sticker is made: it stores the slot and pack in the
     * static fields and shows a three-item dialog whose item index selects the branch.
     */
    public void startEditor(String sticker_id, String stickerPackID) {

        selected_sticker_id = sticker_id;
        selected_sticker_pack = stickerPackID;

        new MaterialAlertDialogBuilder(StickerPackActivity.this).setTitle("Create sticker from:").setItems(new String[]{"Gallery", "Text Sticker", "Edit Sticker"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // The gallery choice needs read permission; without it only the request is
                        // made and the dialog closes.
                        if (ActivityCompat.checkSelfPermission(StickerPackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            Intent intent = new Intent(StickerPackActivity.this, ImageCutterActivity.class);
                            intent.putExtra("cut", true);
                            intent.putExtra("id", selected_sticker_id);
                            intent.putExtra("id_pack_id", stickerPackID);
                            intent.putExtra("text_mode", false);
                            intent.putExtra("text", false);
                            intent.putExtra("hand_crop", true);
                            startActivity(intent);
                            finish();

                        } else {

                            ActivityCompat.requestPermissions(StickerPackActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQ_CODE);

                        }
                        break;

                    case 1:
                        // Text stickers start from a blank 512 by 512 transparent bitmap, passed
                        // to the editor as PNG bytes in the bitmap extra.
                        Bitmap mBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                        mBitmap.eraseColor(Color.TRANSPARENT);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        Intent intent = new Intent(StickerPackActivity.this, EditorActivity.class);
                        intent.putExtra("cut", true);
                        intent.putExtra("id", selected_sticker_id);
                        intent.putExtra("text", true);
                        intent.putExtra("text_mode", true);
                        intent.putExtra("id_pack_id", stickerPackID);
                        intent.putExtra("bitmap", byteArray);
                        startActivity(intent);
                        finish();
                        break;

                    case 2:
                        // Editing opens the editor with editSticker set and without a bitmap
                        // extra.
                        Intent editorIntent = new Intent(StickerPackActivity.this, EditorActivity.class);
                        editorIntent.putExtra("cut", true);
                        editorIntent.putExtra("id", selected_sticker_id);
                        editorIntent.putExtra("text", false);
                        editorIntent.putExtra("text_mode", false);
                        editorIntent.putExtra("id_pack_id", stickerPackID);
                        editorIntent.putExtra("editSticker", true);
                        startActivity(editorIntent);
                        finish();
                        break;
                }
            }
        }).create().show();

    }

    /**
     * Checks that there are enough files, raises and saves image_data_code, starts GetStickers
     * with the JSON from jsonBuilder, then asks the external app to enable the pack.
     */
    private void export() {

        // Fresh lists, so onListLoaded parses into empty collections.
        stickerPacks = new ArrayList<>();

        path = getFilesDir() + "/stickers_asset";

        mStickers = new ArrayList<>();
        stickerModels = new ArrayList<>();
        mEmojis = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();

        mEmojis.add("");

        try {

            // files is listed once in loadStickers and counts every entry in the pack folder,
            // icon.png included, so four entries with icon.png among them means three stickers
            // plus the icon. A null listing throws here and ends in the catch below without any
            // message.
            if (files.length >= 4 && new File(project_folder, "icon.png").exists()) {

                // Raised and saved before jsonBuilder runs, so the JSON carries the new value; for
                // example, a saved 5 becomes 6, is written to update_code and appears as
                // "image_data_version":"6".
                image_data_code++;

                SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("update_code", image_data_code);
                editor.apply();

                GetStickers pushJsonToWhatasppExport = new GetStickers(StickerPackActivity.this, StickerPackActivity.this, jsonBuilder());
                pushJsonToWhatasppExport.execute();

                stickerPack = getIntent().getParcelableExtra(EXTRA_STICKERPACK);

                Intent intent = new Intent();
                // The pack id, the provider authority and the name from the database travel as
                // extras; the reply arrives in onActivityResult under ADD_PACK.
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra(EXTRA_STICKER_PACK_ID, sticker_pack_id);
                intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, "com.lorrito.stickermaker.stickercontentprovider");
                intent.putExtra(EXTRA_STICKER_PACK_NAME, getName(sticker_pack_id));
                try {
                    startActivityForResult(intent, ADD_PACK);

                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles the action.
                    Alerter.create(StickerPackActivity.this)
                            .setText("Please try again!")
                            .setBackgroundColorRes(R.color.buttonColor)
                            .setIcon(R.drawable.ic_baseline_info_24)
                            .show();
                }

            } else {
                // Shown when fewer than four entries were listed or icon.png is absent.
                Alerter.create(StickerPackActivity.this)
                        .setText("Add atleast 3 stickers and one icon!")
                        .setBackgroundColorRes(R.color.buttonColor)
                        .setIcon(R.drawable.ic_baseline_info_24)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the pack JSON by string concatenation: empty store links and publisher fields, the
     * pack id, the name and author from the database, icon.png as tray image, the current
     * image_data_code as a quoted string and avoid_cache set to true, followed by a stickers
     * array.
     */
    private String jsonBuilder() {

        String jsonObject = "";

        // Name and author go through JSONObject.quote, so quotes or backslashes in them stay valid
        // JSON; the identifier is inserted as is, and getName already requires it to parse as an
        // integer.
        jsonObject = "{" + "\n" +
                "  " + "\"" + "android_play_store_link" + "\"" + ": " + "\"" + "" + "\"" + "," + "\n" +
                "  " + "\"" + "ios_app_store_link" + "\"" + ": " + "\"" + "" + "\"" + "," + "\n" +
                "  " + "\"" + "sticker_packs" + "\"" + ": " + "[" + "\n" +
                "    " + "{" + "\n" + "      " +
                "\"" + "identifier" + "\"" + ": " + "\"" + sticker_pack_id + "\"" + "," + "\n" +
                "      " + "\"" + "name" + "\"" + ": " + JSONObject.quote(getName(sticker_pack_id)) + "," + "\n" +
                "      " + "\"" + "publisher" + "\"" + ": " + JSONObject.quote(getAuthor(sticker_pack_id)) + "," + "\n" +
                "      " + "\"" + "tray_image_file" + "\"" + ":" + " " + "\"" + "icon.png" + "\"" + "," + "\n" +
                "      " + "\"" + "image_data_version" + "\"" + ":" + "\"" + image_data_code + "\"" + "," + "\n" +
                "      " + "\"" + "avoid_cache" + "\"" + ":" + "true" + "," + "\n" +
                "      " + "\"" + "publisher_email" + "\"" + ":" + "\"" + "" + "\"" + "," + "\n" +
                "      " + "\"" + "publisher_website" + "\"" + ":" + " " + "\"" + "" + "\"" + "," + "\n" +
                "      " + "\"" + "privacy_policy_website" + "\"" + ":" + " " + "\"" + "" + "\"" + "," + "\n" +
                "      " + "\"" + "license_agreement_website" + "\"" + ":" + " " + "\"" + "" + "\"" + "," + "\n";

        String openStickerArray = "";

        File folder = new File(path + "/" + sticker_pack_id + "/");

        // Listed fresh here, unlike files, so it reflects the folder at export time; listFiles
        // gives no fixed order, so the sticker order follows the listing.
        File[] stickerFiles = folder.listFiles();

        JSONObject stickerJsonObject = new JSONObject();
        JSONArray stickerJsonArray = new JSONArray();

        for (int i = 0; i < stickerFiles.length; i++) {

            // Every entry except icon.png becomes a sticker; for example, a folder holding
            // icon.png, 0.webp and 2.webp yields two entries, one for 0.webp and one for 2.webp.
            if (!stickerFiles[i].getName().equals("icon.png")) {
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("image_file", stickerFiles[i].getName());
                    jsonObject1.put("emojis", "[\"\uD83D\uDCBB\",\"\uD83D\uDE29\"]");

                    stickerJsonArray.put(jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        try {
            stickerJsonObject.put("stickers", stickerJsonArray);
            openStickerArray = stickerJsonObject.toString();
            // Strip the outer braces so the "stickers" entry can be appended into the pack object
            openStickerArray = removeLastChar(openStickerArray);
            openStickerArray = removeFirstChar(openStickerArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For one sticker the stripped text is "stickers":[{"image_file":"0.webp",...}], which
        // follows the trailing comma of the license line before the pack, the array and the root
        // are closed.
        jsonObject = jsonObject + "\n" + openStickerArray + "\n" + "    " + "}" + "\n" + "  " + "]" + "\n" + "}";

        return jsonObject;
    }

    /**
     * Drops the final character; an empty string throws StringIndexOutOfBoundsException.
     */
    public String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Drops the first character; an empty string throws StringIndexOutOfBoundsException here too.
     */
    public String removeFirstChar(String s) {
        return s.substring(1);
    }

    /**
     * Parses the id as an integer and uses it as a position in the name list from db_helper, so id
     * "2" returns element 2; a non-numeric id throws NumberFormatException.
     */
    public String getName(String id) {
        int name_id = Integer.parseInt(id);
        return db_helper.name(app_database).get(name_id);
    }

    /**
     * Same lookup, made against the author list.
     */
    public String getAuthor(String id) {
        int name_id = Integer.parseInt(id);
        return db_helper.author(app_database).get(name_id);
    }

    /**
     * Acts only on ADD_PACK: a cancellation logs any validation_error extra, while any other
     * result code shows the interstitial if one is held.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_PACK) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Log.e("MainActivity", "Validation failed:" + validationError);
                    }
                }
            } else if (mInterstitialAd != null) {
                mInterstitialAd.show(StickerPackActivity.this);
            }
        }

    }

    /**
     * Only the storage request code is matched, and neither a grant nor a denial triggers
     * anything; a granted permission takes effect on the user's next tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_REQ_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                }
                return;
            }
        }
    }

    /**
     * Builds the no-connection dialog from the oopsnointernet library, bound to this activity's
     * lifecycle, with fixed English texts and buttons for Wi-Fi, mobile data and airplane mode.
     */
    private void noInternetDialog() {

        NoInternetDialogSignal.Builder builder = new NoInternetDialogSignal.Builder(
                this,
                getLifecycle()
        );

        DialogPropertiesSignal properties = builder.getDialogProperties();
        // The callback ignores the reported state; nothing in this activity reacts to it.
        properties.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void hasActiveConnection(boolean hasActiveConnection) {
            }
        });

        properties.setCancelable(false); // Optional
        properties.setNoInternetConnectionTitle("No Internet"); // Optional
        properties.setNoInternetConnectionMessage("Check your Internet connection and try again"); // Optional
        properties.setShowInternetOnButtons(true); // Optional
        properties.setPleaseTurnOnText("Please turn on"); // Optional
        properties.setWifiOnButtonText("Wifi"); // Optional
        properties.setMobileDataOnButtonText("Mobile data"); // Optional

        properties.setOnAirplaneModeTitle("No Internet"); // Optional
        properties.setOnAirplaneModeMessage("You have turned on the airplane mode."); // Optional
        properties.setPleaseTurnOffText("Please turn off"); // Optional
        properties.setAirplaneModeOffButtonText("Airplane mode"); // Optional
        properties.setShowAirplaneModeOffButtons(true); // Optional

        builder.build();

    }
}

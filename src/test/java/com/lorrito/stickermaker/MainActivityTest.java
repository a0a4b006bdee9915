/*
 * Tests MainActivity start-up and its list screen through the app's SharedPreferences: accepted
 * gates the intro, counter gives new pack ids and counterInsta drives the banner. Pack icons are
 * read from stickers_asset/<id>/icon.png under the files dir. Some state lives outside the
 * activity and lasts from one start to the next within a test: the static MainActivity.name, id
 * and darkmodeState, and AppCompatDelegate's default night mode. A few tests therefore start the
 * activity twice to see what a second start reads.
 */
package com.lorrito.stickermaker;

import static com.lorrito.stickermaker.AppTestHelper.addPacks;
import static com.lorrito.stickermaker.AppTestHelper.findText;
import static com.lorrito.stickermaker.AppTestHelper.row;
import static com.lorrito.stickermaker.AppTestHelper.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named after the package, where the app keeps accepted, counter and
     * counterInsta.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @After
    public void closeActivities() {
        AppTestHelper.closeAll();
    }

    @Test
    public void startsDarkAndShowsTheIntroUntilAccepted() {
        MainActivity main = startMain().get();
        // With no accepted flag stored, the first start runs in night mode and launches the intro.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(AppIntroLibrary.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Robolectric records the intro intent without running it, so the intro is started by hand
        // with a null intent.
        AppIntroLibrary intro = AppTestHelper.start(AppIntroLibrary.class, null).get();
        intro.findViewById(R.id.btn_accept).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(1, prefs.getInt("accepted", 0));

        // Once accepted is 1, a fresh start launches no activity.
        assertNull(shadowOf(startMain().get()).getNextStartedActivity());
    }

    @Test
    public void listsPacksWithTheirIcons() throws Exception {
        addPacks(context, "Cats", "Ann", "Dogs", "Bob");
        Bitmap icon = AppTestHelper.solid(96, 96, 0xFFFF0000);
        // The first pack added gets folder 0, so only Cats has an icon. Bob's pack falls back to
        // the ic_no_sticker resource.
        AppTestHelper.writePicture(new File(context.getFilesDir(), "stickers_asset/0/icon.png"), icon, Bitmap.CompressFormat.PNG);

        RecyclerView list = startMain().get().findViewById(R.id.rv_sticker_packs);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0).itemView, second = row(list, 1).itemView;
        assertEquals("Cats", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Bob", ((TextView) second.findViewById(R.id.tv_author)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.iv_sticker_pack_icon)).getDrawable()).getBitmap();
        // A red centre pixel proves the icon file itself was decoded.
        assertEquals(0xFFFF0000, shown.getPixel(48, 48));
        assertEquals(R.drawable.ic_no_sticker, shadowOf(((ImageView) second.findViewById(R.id.iv_sticker_pack_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newPackTakesTheCounterAsIdAndEmptyFieldsOnlyAlert() {
        // The stored counter becomes the next pack's id and is then raised by one.
        prefs.edit().putInt("counter", 5).apply();
        MainActivity main = startMain().get();

        fillNewPackDialog(main, "Cats", "");
        // An empty author only brings up the alert: the counter stays 5 and the static name list
        // stays empty.
        assertNotNull(findText(main.getWindow().getDecorView(), "Please fill all fields."));
        assertEquals(5, prefs.getInt("counter", 0));
        assertEquals(0, MainActivity.name.size());

        fillNewPackDialog(main, "Cats", "Ann");
        assertEquals(6, prefs.getInt("counter", 0));
        // The new pack got id "5" and shows in row 0.
        assertEquals("5", MainActivity.id.get(0));
        RecyclerView list = main.findViewById(R.id.rv_sticker_packs);
        assertEquals("Ann", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_author)).getText().toString());
    }

    /**
     * The FAB opens an appcompat AlertDialog holding et_name and et_author. The positive button
     * submits, and idling runs what it posts.
     */
    private static void fillNewPackDialog(MainActivity main, String name, String author) {
        main.findViewById(R.id.floatingActionButton).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_author)).setText(author);
        // The positive button is the one that validates the fields and creates the pack.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteRemovesTheRowAndTheFilesOfItsFolder() throws Exception {
        addPacks(context, "Cats", "Ann", "Dogs", "Bob");
        // The file carries PNG bytes under a .webp name; the test only checks that it exists after
        // the delete.
        File sticker = AppTestHelper.writePicture(new File(context.getFilesDir(), "stickers_asset/0/0.webp"),
                AppTestHelper.solid(512, 512, 0xFF00FF00), Bitmap.CompressFormat.PNG);
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.rv_sticker_packs);

        // Deleting row 0 and confirming removes folder 0's file, leaves one row and shifts Dogs
        // into row 0.
        row(list, 0).itemView.findViewById(R.id.iv_delete).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(sticker.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dogs", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void themeItemSwitchesBothWays() {
        MainActivity main = startMain().get();
        // Theme choice lives in a separate PREFERENCE file under darkmode. Each getBoolean default
        // is the opposite of the expected value, so a key that was never written fails.
        SharedPreferences theme = context.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        shadowOf(main).clickMenuItem(R.id.apptheme);
        assertFalse(theme.getBoolean("darkmode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // A restart reads the stored light choice into the static darkmodeState, and the next
        // click turns dark back on.
        main = startMain().get();
        assertFalse(MainActivity.darkmodeState);
        shadowOf(main).clickMenuItem(R.id.apptheme);
        assertTrue(theme.getBoolean("darkmode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void libsItemOpensTheLibraries() {
        MainActivity main = startMain().get();
        // Drains the intro intent from the first start, so the next started activity is the
        // libraries screen.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).clickMenuItem(R.id.libs);
        assertEquals(AboutLibsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AboutLibsActivity libs = AppTestHelper.start(AboutLibsActivity.class, null).get();
        // AboutLibsActivity puts a TextView as the first child of its content, and its text names
        // the Hawk library.
        TextView shown = (TextView) ((ViewGroup) libs.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains("Hawk"));
    }

    @Test
    public void instagramBannerShowsOnDemandAndAtTheSeventhStart() {
        MainActivity main = startMain().get();
        View insta = main.findViewById(R.id.rl_insta), content = main.findViewById(R.id.rl_content);
        // about_me swaps the visibility of rl_insta and rl_content, and iv_close swaps it back.
        shadowOf(main).clickMenuItem(R.id.about_me);
        assertEquals(View.VISIBLE, insta.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        main.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, insta.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        // the first start's own delayed counting runs out before the count is set to 7
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Set to 7 before the second start. After its 1.5 s the banner shows and counterInsta is
        // back at 0.
        prefs.edit().putInt("counterInsta", 7).apply();
        main = startMain().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_insta).getVisibility());
        assertEquals(0, prefs.getInt("counterInsta", -1));
    }

    @Test
    public void offlineStartShowsTheNoInternetDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startMain();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // This is a platform AlertDialog, unlike the appcompat ones above, going by the cast,
        // which would throw on the wrong class.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Wi-Fi", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}

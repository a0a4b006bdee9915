/*
 * Shows the libraries screen from its layout and sets its action bar title to the libraries
 * string; it keeps no state.
 */
package com.lorrito.stickermaker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/*Lists the libraries the app uses*/

public class AboutLibsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_libs);
        getSupportActionBar().setTitle(R.string.libs);
    }
}

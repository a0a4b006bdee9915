package com.lorrito.stickermaker;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/*Intro shown on top of MainActivity until the user accepts it*/

public class AppIntroLibrary extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // MainActivity.showIntro skips the intro once "accepted" is 1.
        findViewById(R.id.btn_accept).setOnClickListener(v -> {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("accepted", 1).apply();
            finish();
        });
    }
}

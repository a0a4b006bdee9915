package com.lorrito.stickermaker.task;

import android.content.Context;
import android.os.AsyncTask;

/*Hands the JSON of an export to its Callbacks on the UI thread*/

public class GetStickers extends AsyncTask<Void, Void, String> {

    public interface Callbacks {
        void onListLoaded(String loaded_json, boolean isdb);
    }

    private final Callbacks callbacks;
    private final String json;

    public GetStickers(Context context, Callbacks callbacks, String json) {
        this.callbacks = callbacks;
        this.json = json;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return json;
    }

    @Override
    protected void onPostExecute(String loaded_json) {
        // The JSON is built in the app, not read from a database.
        callbacks.onListLoaded(loaded_json, false);
    }
}

/*
 * Keeps one row per sticker pack in a SQLite table "projects" with four text columns and reads it
 * back as four separate lists. Callers open the SQLiteDatabase themselves and pass it to every
 * method, and createTables must have run on it before any insert, update, delete or read. Each
 * reader runs its own full query, so the four lists can be matched by index only if the table is
 * unchanged between the calls.
 */
package com.lorrito.stickermaker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/*This Class saves all sticker pack infos in a Database and handles it lifecycle*/

public class DatabaseHelper {
    //Context of the calling activity
    private Context context;

    //Construktor:
                    //Context -> Activity Calling
    public DatabaseHelper(Context c){
        this.context = c;
    }

    /**
     * Adds a row without any check; no column is unique, so inserting an id that already exists
     * leaves two rows sharing it.
     */
    public void insertNewProject(SQLiteDatabase sqLiteDatabase,
                                 String sticker_pack_name,
                                 String sticker_pack_icon,
                                 String sticker_pack_author,
                                 String sticker_pack_id) {
        ContentValues cv = new ContentValues();
        cv.put("name", sticker_pack_name);
        cv.put("author", sticker_pack_author);
        cv.put("icon", sticker_pack_icon);
        cv.put("id", sticker_pack_id);
        sqLiteDatabase.insert("projects", null, cv);
    }

    //Create Tables to Save infos inside
    public void createTables(SQLiteDatabase sqLiteDatabase) {
        // The column order here fixes the indexes the readers use: name 0, author 1, icon 2, id 3.
        // IF NOT EXISTS turns a repeat call into a no-op.
        String CREATE_TABLES = "CREATE TABLE IF NOT EXISTS " + "projects" + "(" + "name" + " VARCHAR, " + "author" + " VARCHAR, " + "icon" + " VARCHAR, " + "id" + " VARCHAR);";
        sqLiteDatabase.execSQL(CREATE_TABLES);
    }

    //Change Icon for a Sticker Pack
    public void editIcon(SQLiteDatabase sqLiteDatabase, String sticker_pack_id, String new_icon){
        ContentValues values = new ContentValues();
        values.put("icon", new_icon);
        // Every row whose id matches gets the new icon; if no row matches, nothing changes.
        sqLiteDatabase.update("projects", values, "id=?", new String[]{sticker_pack_id} );
    }

    public void projectRemover(SQLiteDatabase sqLiteDatabase, String sticker_pack_id) {
        // Removes all rows with this id, so duplicates left by insertNewProject are deleted
        // together.
        sqLiteDatabase.delete("projects", "id=?", new String[]{sticker_pack_id});
    }

/*Get Infos of all Sticker Packs*/

    public ArrayList<String> name(SQLiteDatabase sqLiteDatabase) {
        ArrayList<String> name = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery("Select * from projects", null);
        // On an empty table moveToFirst fails, getString then throws, and the catch swallows it,
        // so the result is an empty list rather than an error; the three readers below follow the
        // same pattern.
        c.moveToFirst();
        do {
            try {
                name.add(c.getString(0));
            } catch (Exception e) {

            }
        } while (c.moveToNext());
        c.close();
        return name;
    }

    public ArrayList<String> author(SQLiteDatabase sqLiteDatabase) {
        ArrayList<String> author = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery("Select * from projects", null);
        c.moveToFirst();
        do {
            try {
                author.add(c.getString(1));
            } catch (Exception e) {

            }
        } while (c.moveToNext());
        c.close();
        return author;
    }


    public ArrayList<String> icon(SQLiteDatabase sqLiteDatabase) {
        ArrayList<String> icon = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery("Select * from projects", null);
        c.moveToFirst();
        do {
            try {
                icon.add(c.getString(2));

            } catch (Exception e) {

            }
        } while (c.moveToNext());
        c.close();
        return icon;
    }

    public ArrayList<String> id(SQLiteDatabase sqLiteDatabase) {
        ArrayList<String> id = new ArrayList<>();
        Cursor c = sqLiteDatabase.rawQuery("Select * from projects", null);
        c.moveToFirst();
        do {
            try {
                // Index 3 is the id column, as declared in createTables.
                id.add(c.getString(3));

            } catch (Exception e) {
            }
        } while (c.moveToNext());
        c.close();
        return id;
    }
}

package com.lorrito.stickermaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/*Serves the exported sticker packs (Hawk "sticker_packs") and their files to WhatsApp*/

public class StickerContentProvider extends ContentProvider {

    /**
     * Every URI matched below uses this authority, so URIs with any other authority fall to the
     * unknown-URI branches.
     */
    public static final String AUTHORITY = "com.lorrito.stickermaker.stickercontentprovider";

    /**
     * These are the codes that MATCHER.match returns. An unmatched URI gives UriMatcher.NO_MATCH,
     * which no case handles, so it reaches the default branch.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        // "*" matches exactly one segment of any text, so metadata/abc gives code 2, while
        // metadata/a/b matches nothing.
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        // WhatsApp may read the packs while no activity of the app has run.
        Hawk.init(getContext()).build();
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                // Builds the cursor from the full list as stored right now. With nothing stored,
                // the cursor has no rows.
                return packCursor(getStickerPacks());
            case METADATA_SINGLE_PACK:
                List<StickerPack> pack = new ArrayList<>();
                // An unknown identifier throws IllegalArgumentException from getStickerPack rather
                // than returning an empty cursor.
                pack.add(getStickerPack(uri.getLastPathSegment()));
                return packCursor(pack);
            case STICKERS:
                MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
                for (Sticker sticker : getStickerPack(uri.getLastPathSegment()).getStickers()) {
                    // Emojis are joined with commas, so a list of two emojis a and b becomes "a,b"
                    // and an empty list becomes an empty string.
                    cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
                }
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The match check has to come before the segments are used. Without it, a URI with fewer
        // segments would fail on get(2).
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // Looking the pack up rejects identifiers that are not stored, with an
        // IllegalArgumentException rather than FileNotFoundException.
        StickerPack pack = getStickerPack(segments.get(1));
        File file = new File(getContext().getFilesDir() + "/stickers_asset/" + pack.getIdentifier() + "/" + segments.get(2));
        // ParcelFileDescriptor.open throws FileNotFoundException when the file is missing. The
        // descriptor covers the whole file from offset 0, with the length left unknown.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
                // Anything not ending in .png is reported as webp. For example, icon.png gives
                // image/png and 3.webp gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private List<StickerPack> getStickerPacks() {
        // The empty default stands in when the key has never been written.
        return Hawk.get("sticker_packs", new ArrayList<StickerPack>());
    }

    private StickerPack getStickerPack(String identifier) {
        // This is a linear scan, and the first pack whose identifier matches is returned.
        for (StickerPack pack : getStickerPacks()) {
            if (pack.getIdentifier().equals(identifier)) {
                return pack;
            }
        }
        throw new IllegalArgumentException("Unknown sticker pack: " + identifier);
    }

    private Cursor packCursor(List<StickerPack> packs) {
        // The twelve column names pair up by position with the twelve values of each row below, so
        // both lists must change together.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"});
        for (StickerPack pack : packs) {
            // The export JSON has an empty iOS link and "avoid_cache": true for every pack.
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                    pack.getTrayImageFile(), pack.getAndroidPlayStoreLink(), "", pack.getPublisherEmail(),
                    pack.getPublisherWebsite(), pack.getPrivacyPolicyWebsite(), pack.getLicenseAgreementWebsite(),
                    pack.getImageDataVersion(), 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Only the read paths above are served; every write call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}

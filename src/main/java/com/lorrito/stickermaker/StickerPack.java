/*
 * Holds one sticker pack and moves it between components as a Parcelable. Nine descriptive strings
 * are fixed at construction. The Play Store link and the sticker list can change later through
 * their setters. writeToParcel and the Parcel constructor must agree on the order of all ten
 * strings followed by the list.
 */
package com.lorrito.stickermaker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/*A sticker pack as it is handed to WhatsApp through StickerContentProvider*/

public class StickerPack implements Parcelable {
    private final String identifier;
    private final String name;
    private final String publisher;
    private final String trayImageFile;
    private final String publisherEmail;
    private final String publisherWebsite;
    private final String privacyPolicyWebsite;
    private final String licenseAgreementWebsite;
    private final String imageDataVersion;
    /**
     * Unlike the nine fields above, this link stays null until setAndroidPlayStoreLink is called.
     */
    private String androidPlayStoreLink;
    /**
     * Starts empty so that a pack with no stickers set still has a list, and so readList in the
     * Parcel constructor has a list to fill.
     */
    private List<Sticker> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String imageDataVersion) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
    }

    /**
     * The nine constructor strings are read in parameter order, then the link, then the list. This
     * is exactly the order writeToParcel writes them.
     */
    private StickerPack(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
        androidPlayStoreLink = in.readString();
        // readList appends into the list made by the field initialiser. Sticker's class loader
        // lets the Serializable stickers be rebuilt.
        in.readList(stickers, Sticker.class.getClassLoader());
    }

    /**
     * Parcel reads StickerPack through this field: createFromParcel rebuilds one pack, and
     * newArray sizes an array of them.
     */
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the pack writes only strings and a list, never file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the one the Parcel constructor reads back.
        for (String value : new String[]{identifier, name, publisher, trayImageFile, publisherEmail,
                publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion, androidPlayStoreLink}) {
            dest.writeString(value);
        }
        dest.writeList(stickers);
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setStickers(List<Sticker> stickers) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // in this pack.
        this.stickers = stickers;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public List<Sticker> getStickers() {
        // Returns the live list, so a caller that edits it edits this pack.
        return stickers;
    }
}

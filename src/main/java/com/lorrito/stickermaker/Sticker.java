package com.lorrito.stickermaker;

import java.io.Serializable;
import java.util.List;

/*One sticker of a pack: its file inside the pack folder and its emojis*/

public class Sticker implements Serializable {
    private final String imageFileName;
    private final List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public List<String> getEmojis() {
        return emojis;
    }
}

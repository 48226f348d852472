/*
 * Immutable pair of an artist's display name and the drawable resource id of the picture, as the
 * artist list binds them.
 */
package com.dordevel.uzbekcha.artist;

/** An artist of the sticker dialog: the name and the drawable of the picture. */
public class ArtistItem {

    private final String name;
    private final int drawableRes;

    public ArtistItem(String name, int drawableRes) {
        this.name = name;
        this.drawableRes = drawableRes;
    }

    public String getName() {
        return name;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}

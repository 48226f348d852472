/*
 * Callback from the artist list when an artist is tapped.
 */
package com.dordevel.uzbekcha.artist;

public interface ArtistPickListener {

    /** position is the 0-based index of the artist in the list. */
    void onArtistSelected(int position);
}

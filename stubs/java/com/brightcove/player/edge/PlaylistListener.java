// Plain stand-in for the Brightcove player SDK (not served): receives a playlist from the catalog.
package com.brightcove.player.edge;

import com.brightcove.player.model.Playlist;

public interface PlaylistListener {

    void onPlaylist(Playlist playlist);
}

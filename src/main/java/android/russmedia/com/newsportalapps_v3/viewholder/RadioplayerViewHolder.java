/*
 * Builds one clickable line per configured station on each bind. Playback is tracked in two static
 * fields shared by all holders: the single MediaPlayer and the URL of the station it plays. A tap
 * calls toggle, which releases the current player and then either stops, for the same station, or
 * starts a new player. A background thread resolves the new station's playlist to a stream
 * address. The row is then rebound, so the play and pause icons follow playingStreamUrl.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.media.MediaPlayer;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import at.lorlerex.radiofm1.config.RadioConfig;
import at.lorlerex.radiofm1.models.RadioStation;

/**
 * The radio player row: one line per station of RadioConfig; a tap plays the station's stream or
 * stops it. One stream plays at a time, also across recycled rows.
 */
public class RadioplayerViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    /**
     * Static so that a single stream plays across all rows; null when nothing plays.
     */
    private static MediaPlayer player;
    private static String playingStreamUrl;

    public View convertView;

    public RadioplayerViewHolder(View v) {
        super(v);
        this.convertView = v;
    }

    @Override
    public void setCurrentItem(final int position, final ListObject item) {
        LinearLayout stationsLayout = convertView.findViewById(R.id.radioplayer_stations);
        // Cleared first, because the rebind after each tap rebuilds all station lines from
        // scratch.
        stationsLayout.removeAllViews();
        // RadioConfig knows no stations for some app names; the row then shows none.
        List<RadioStation> stations = RadioConfig.getRadioStations(convertView.getContext());
        if (stations == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
        for (final RadioStation station : stations) {
            View stationView = inflater.inflate(R.layout.pl_radio_station, stationsLayout, false);
            stationView.setBackgroundResource(station.getBackgroundResId());
            ((ImageView) stationView.findViewById(R.id.radio_station_logo)).setImageResource(station.getLogoResId());
            ((TextView) stationView.findViewById(R.id.radio_station_name)).setText(station.getName());
            ((TextView) stationView.findViewById(R.id.radio_station_description)).setText(station.getDescription());
            ((ImageView) stationView.findViewById(R.id.radio_station_play)).setImageResource(
                    station.getStreamUrl().equals(playingStreamUrl) ? R.mipmap.ic_pause_button : R.mipmap.ic_play_button);
            // Rebinding after toggle redraws the icons: the tapped station shows pause while it
            // plays, and all other stations show play.
            stationView.setOnClickListener(v -> {
                toggle(station);
                setCurrentItem(position, item);
            });
            stationsLayout.addView(stationView);
        }
    }

    private static void toggle(RadioStation station) {
        // Decided before the release below, because playingStreamUrl is reset right after it.
        boolean wasPlaying = station.getStreamUrl().equals(playingStreamUrl);
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset here, so a tap on the playing station leaves no station marked as playing.
        playingStreamUrl = null;
        if (wasPlaying) {
            return;
        }
        playingStreamUrl = station.getStreamUrl();
        final MediaPlayer stationPlayer = new MediaPlayer();
        // Stored at once, before preparation, so a quick second tap can release it while the
        // thread is still running.
        player = stationPlayer;
        // the station's .m3u playlist is read off the main thread; its first entry is the stream
        new Thread(() -> {
            try {
                stationPlayer.setDataSource(getFirstPlaylistEntry(station.getStreamUrl()));
                // Playback starts only once the asynchronous preparation has completed.
                stationPlayer.setOnPreparedListener(MediaPlayer::start);
                stationPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e("Radioplayer", "Could not play " + station.getStreamUrl() + ": " + e);
            }
        }).start();
    }

    /**
     * Returns the first line that is neither blank nor a # comment; for a playlist that starts
     * with "#EXTM3U", the next non-blank line is returned. If no such line exists, the playlist
     * URL itself is used as the data source.
     */
    private static String getFirstPlaylistEntry(String playlistUrl) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(playlistUrl).openStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    return line;
                }
            }
        }
        return playlistUrl;
    }

    @Override
    public void on_attach() {

    }

    @Override
    public void on_detach() {

    }

    @Override
    public void on_reload() {

    }

    @Override
    public void translate(boolean flag) {

    }
}

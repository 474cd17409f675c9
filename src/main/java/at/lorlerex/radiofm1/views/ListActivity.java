/*
 * onCreate starts one Volley request, and its answer fills the header fields and songs. Every
 * change to data, votes or previews redraws the whole list through notifyDataSetChanged. The song
 * list, the MediaPlayer and playingSong are shared with the inner adapter, and playingSong is
 * non-null only while a preview player exists.
 */
package at.lorlerex.radiofm1.views;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.lorlerex.radiofm1.adapters.SongViewHolder;
import at.lorlerex.radiofm1.models.Song;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baseljetzt.android.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The charts screen: the chart list from the station's server (songs in rank order), a header and
 * one SongViewHolder row per song. A song can be played as a preview, and one vote per hour is
 * kept the way SongViewHolder keeps it.
 */
public class ListActivity extends AppCompatActivity {

	static final String CHARTS_URL = "https://songinfo.station-one-news.example/charts/charts.json";

	/**
	 * As SongViewHolder: a vote counts for one hour.
	 */
	private static final long VOTE_TIME = 3600000L;

	/**
	 * The header always sits at position 0, followed by the songs in list order.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_SONG = 1;

	private final List<Song> songs = new ArrayList<>();
	private String title;
	private String imageUrl;
	private String description;

	private final ChartsAdapter adapter = new ChartsAdapter();
	/**
	 * Set together by togglePreview and cleared together by stopPreview, which every stop path
	 * calls.
	 */
	private MediaPlayer mediaPlayer;
	private Song playingSong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_charts);
		RecyclerView list = findViewById(R.id.charts_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);
		// Volley delivers both the response and the error on the main thread, so the callbacks may
		// touch views and the adapter directly; on error the list stays empty.
		Volley.newRequestQueue(this).add(new JsonObjectRequest(CHARTS_URL, null,
				this::chartsReceived,
				error -> Toast.makeText(this, "Die Charts konnten nicht geladen werden", Toast.LENGTH_SHORT).show()));
	}

	private void chartsReceived(JSONObject json) {
		title = json.optString("title", null);
		imageUrl = json.optString("image", null);
		description = json.optString("description", null);
		songs.clear();
		JSONArray songsArray = json.optJSONArray("songs");
		// A response without a "songs" array leaves the list empty, which hides the header as
		// well.
		for (int i = 0; songsArray != null && i < songsArray.length(); i++) {
			songs.add(new Song(songsArray.optJSONObject(i)));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPreview();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Refuses with a toast while a vote from the last hour is stored; otherwise SongViewHolder
	 * records the vote.
	 */
	private void vote(SongViewHolder holder) {
		if (hasVoted()) {
			Toast.makeText(this, "Du hast bereits abgestimmt", Toast.LENGTH_SHORT).show();
			return;
		}
		holder.vote();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Whether the vote SongViewHolder stored is less than an hour old.
	 */
	private boolean hasVoted() {
		SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences_vote), MODE_PRIVATE);
		long lastVoteTime = preferences.getLong(getString(R.string.shared_preferences_vote_time), -1);
		// A stored time of -1 means no vote yet. Example: a vote stored at 1,000 ms counts until
		// 3,601,000 ms inclusive and is ignored from 3,601,001 ms on.
		return lastVoteTime != -1 && System.currentTimeMillis() - lastVoteTime <= VOTE_TIME;
	}

	private void togglePreview(Song song) {
		// Read before stopPreview clears playingSong: tapping the playing song only stops it, and
		// any other song replaces it.
		boolean wasPlaying = song == playingSong;
		stopPreview();
		if (!wasPlaying && song.getPreviewUrl() != null) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(song.getPreviewUrl());
				// Playback starts only after the asynchronous prepare finishes, so the main thread
				// is not blocked.
				mediaPlayer.setOnPreparedListener(MediaPlayer::start);
				mediaPlayer.setOnCompletionListener(player -> {
					stopPreview();
					adapter.notifyDataSetChanged();
				});
				mediaPlayer.prepareAsync();
				playingSong = song;
			} catch (Exception e) {
				stopPreview();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void stopPreview() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playingSong = null;
	}

	private class ChartsAdapter extends RecyclerView.Adapter<SongViewHolder> {

		@Override
		public int getItemCount() {
			// No header while there are no songs; with three songs the list has four rows.
			return songs.isEmpty() ? 0 : songs.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_HEADER : TYPE_SONG;
		}

		@NonNull
		@Override
		public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			int layout = viewType == TYPE_HEADER ? R.layout.radio_chart_header : R.layout.radio_chart_song;
			SongViewHolder holder = new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
			if (viewType == TYPE_SONG) {
				// Listeners are set once per holder and ask the holder for its song at tap time,
				// so they stay right after recycling.
				holder.voteButtonImageView.setOnClickListener(v -> vote(holder));
				holder.controlButtonImageView.setOnClickListener(v -> togglePreview(holder.getSong()));
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
			if (position == 0) {
				holder.fillHeaderInfo(title, imageUrl, description);
				return;
			}
			// Position 1 shows songs[0], hence the offset by one.
			Song song = songs.get(position - 1);
			holder.fillSongInfo(song, true);
			holder.setStopButtonDisplayed(song == playingSong);
			if (song.getCoverUrl() != null) {
				Picasso.get().load(song.getCoverUrl()).into(holder.coverImageView);
			}
		}
	}
}

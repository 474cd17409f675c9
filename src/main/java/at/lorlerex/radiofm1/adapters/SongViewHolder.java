/*
 * Binds one row of a song chart list, either a header (title, optional image, optional
 * description) or a song with rank, rank change, weeks in the charts, title, artist and a vote
 * button. The adapter calls fillSongInfo first, which stores the Song; vote, updateVoteButton and
 * getSong then work on that stored song. Votes persist in a private SharedPreferences file as a
 * song id plus a timestamp, and only one vote is kept at a time. A vote counts for one hour; after
 * that it is deleted on the next read and the gold vote icon disappears.
 */
package at.lorlerex.radiofm1.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.lorlerex.radiofm1.models.Song;

import com.baseljetzt.android.R;
import com.squareup.picasso.Picasso;

public class SongViewHolder extends RecyclerView.ViewHolder
{
	/**
	 * Sentinel returned when no valid vote is stored; compared against real song ids in
	 * setVoteButton.
	 */
	private int NO_SONG_ID = -1;
	/**
	 * Vote lifetime in milliseconds, compared against System.currentTimeMillis differences:
	 * 3,600,000 ms is one hour.
	 */
	private long EXPIRING_TIME = 3600000L;

	public TextView headerTitleTextView;
	private ImageView headerImageView;
	private final TextView headerDescriptionTextView;

	public View rankInfoView;
	public TextView rankTextView;
	public TextView rankChangeTextView;
	public TextView timeInChartsTextView;
	public ImageView coverImageView;
	public ImageView controlButtonImageView;
	public TextView titleTextView;
	public TextView artistTextView;
	public ImageView voteButtonImageView;

	private Song song;
	private int absolutePosition;
	
	/**
	 * Header views are looked up first so header-only layouts work. A layout without rank_info
	 * returns early and leaves every song view null, so fillSongInfo must only be called on
	 * holders inflated with the song layout.
	 */
	public SongViewHolder(View view)
	{
		super(view);
		this.headerTitleTextView = view.findViewById(R.id.header_title);
		this.headerImageView = view.findViewById(R.id.header_image_view);
		this.headerDescriptionTextView = view.findViewById(R.id.header_description);
		this.rankInfoView = view.findViewById(R.id.rank_info);
		if (this.rankInfoView == null) {
			return;
		}
		this.rankTextView = rankInfoView.findViewById(R.id.rank);
		this.rankChangeTextView = rankInfoView.findViewById(R.id.rank_change);
		this.timeInChartsTextView = rankInfoView.findViewById(R.id.time_in_charts);
		this.coverImageView = view.findViewById(R.id.cover);
		this.controlButtonImageView = view.findViewById(R.id.control_button);
		this.titleTextView = view.findViewById(R.id.song_title);
		this.artistTextView = view.findViewById(R.id.artist);
		this.voteButtonImageView = view.findViewById(R.id.vote_button);
	}
	
	public void fillHeaderInfo(String title)
	{
		fillHeaderInfo(title, null, null);
	}
	
	/**
	 * Each part is shown only when its argument is non-null, so the one-argument overload shows
	 * just the title. When imgUrl is null the image view is hidden but keeps whatever Picasso last
	 * loaded into it.
	 */
	public void fillHeaderInfo(final String title, final String imgUrl, final String description)
	{
		headerTitleTextView.setVisibility(title != null ? View.VISIBLE : View.GONE);
		headerImageView.setVisibility(imgUrl != null ? View.VISIBLE : View.GONE);
		headerDescriptionTextView.setVisibility(description != null ? View.VISIBLE : View.GONE);
		headerTitleTextView.setText(title);
		if(imgUrl != null) {
			Picasso.get().load(imgUrl).into(headerImageView);
		}
		headerDescriptionTextView.setText(description);
	}
	
	/**
	 * Order is free here because each step writes different views; storing the song first lets
	 * vote and updateVoteButton use it later.
	 */
	public void fillSongInfo(Song song, boolean highlightTopRanks)
	{
		this.song = song;
		setVoteButton(song.getId());
		setRankInfoBackground(song, highlightTopRanks);
		fillRankInfo(song);
		this.titleTextView.setText(song.getTitle());
		this.artistTextView.setText(song.getArtist());
	}

	private void setVoteButton(int voteSongId)
	{
		// The gold icon appears only when the stored, unexpired vote id equals this row's id; an
		// expired or missing vote yields -1 and the plain icon.
		boolean hasVote = voteSongId == getSongIdFromSharedPreferences(voteButtonImageView.getContext());
		voteButtonImageView.setImageResource(hasVote ?
				R.mipmap.ic_upvote_filled_gold
				: R.mipmap.ic_upvote_filled);
	}

	/**
	 * Re-reads the preferences, so a vote cast on another row or an expired vote is reflected
	 * without rebinding.
	 */
	public void updateVoteButton() {
		setVoteButton(this.song.getId());
	}

	private void setRankInfoBackground(Song song, boolean highlightTopRanks) {
		int topTwoBackgroundTextColor = com.outbrain.OBSDK.R.color.white;
		// White is reset on every bind because holders are recycled; a holder last used for rank 2
		// would otherwise keep black text on a later row.
		setRankInfoTextColor(topTwoBackgroundTextColor);
		// Highlighting needs both the flag and a rank of 1 to 3; for example rank 2 with
		// highlightTopRanks false falls through to the theme colour with white text.
		if(song.getRank() == 1 && highlightTopRanks) {
			rankInfoView.setBackgroundResource(R.drawable.top1);
		}
		else if(song.getRank() == 2 && highlightTopRanks) {
			rankInfoView.setBackgroundResource(R.drawable.top2);
			topTwoBackgroundTextColor = com.outbrain.OBSDK.R.color.black;
			setRankInfoTextColor(topTwoBackgroundTextColor);
		}
		else if(song.getRank() == 3 && highlightTopRanks) {
			rankInfoView.setBackgroundResource(R.drawable.top3);
		}
		else
		{
			rankInfoView.setBackgroundResource(R.color.rm_theme_color);
		}
	}

	private void setRankInfoTextColor(int color)
	{
		int resolvedColor = ContextCompat.getColor(rankTextView.getContext(), color);

		rankTextView.setTextColor(resolvedColor);
		rankChangeTextView.setTextColor(resolvedColor);
		timeInChartsTextView.setTextColor(resolvedColor);
	}
	
	private void fillRankInfo(Song song)
	{
		// New songs hide the change and weeks fields and show the fixed label instead of a rank
		// number.
		rankChangeTextView.setVisibility(song.isNew() ? View.GONE : View.VISIBLE);
		timeInChartsTextView.setVisibility(song.isNew() ? View.GONE : View.VISIBLE);
		
		if (song.isNew()) {
			rankTextView.setText("neu");
		}
		else
		{
			fillDefaultRankInfo(song);
		}
	}

	public void setStopButtonDisplayed(boolean stopButtonDisplayed) {
		controlButtonImageView.setImageResource(stopButtonDisplayed ?
				R.mipmap.ic_pause_button :
				R.mipmap.ic_play_button);
	}
	
	private void fillDefaultRankInfo(Song song)
	{
		rankTextView.setText(song.getRankText());
		rankChangeTextView.setText(song.getRankChangeText());
		timeInChartsTextView.setText(song.getWeeksInChartsText());
	}
	
	/**
	 * Needs fillSongInfo to have run, since the stored song's id is written. The icon is set
	 * directly instead of re-reading preferences, because apply() writes to disk in the
	 * background.
	 */
	public void vote()
	{
		saveSongIdInSharedPreferences(voteButtonImageView.getContext());
		voteButtonImageView.setImageResource(R.mipmap.ic_upvote_filled_gold);
	}

	private void saveSongIdInSharedPreferences(Context context)
	{
		String sharedPreferenceFile = context.getString(R.string.shared_preferences_vote);
		String sharedPreferenceSongId = context.getString(R.string.shared_preferences_vote_song_id);
		String sharedPreferenceSongTime = context.getString(R.string.shared_preferences_vote_time);
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(sharedPreferenceSongId, song.getId());
		editor.putLong(sharedPreferenceSongTime, System.currentTimeMillis());
		editor.apply();
	}

	private int getSongIdFromSharedPreferences(Context context) {
		String sharedPreferenceFile = context.getString(R.string.shared_preferences_vote);
		String sharedPreferenceSongId = context.getString(R.string.shared_preferences_vote_song_id);
		String sharedPreferenceSongTime = context.getString(R.string.shared_preferences_vote_time);
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceFile, Context.MODE_PRIVATE);

		// A missing timestamp means no vote was ever stored or it was removed on expiry.
		long lastVoteTime = sharedPreferences.getLong(sharedPreferenceSongTime, -1);
		if (lastVoteTime == -1) {
			return NO_SONG_ID;
		}
		// Example: a vote saved at time T and read at T + 3,600,001 ms is expired, so both keys
		// are removed and -1 is returned.
		if(isExpired(lastVoteTime))
		{
			removeSharedPreferenceValues(sharedPreferenceSongId, sharedPreferenceSongTime, sharedPreferences);
			return NO_SONG_ID;
		}
		return sharedPreferences.getInt(sharedPreferenceSongId, NO_SONG_ID);
	}

	private void removeSharedPreferenceValues(String sharedPreferenceSongId, String sharedPreferenceSongTime, SharedPreferences sharedPreferences) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(sharedPreferenceSongTime);
		editor.remove(sharedPreferenceSongId);
		editor.apply();
	}

	private boolean isExpired(long lastVoteTime) {
		return System.currentTimeMillis() - lastVoteTime > EXPIRING_TIME;
	}

	public Song getSong()
	{
		return song;
	}

	public int getAbsolutePosition() {
		return absolutePosition;
	}
}

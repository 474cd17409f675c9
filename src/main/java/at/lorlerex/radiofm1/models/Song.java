package at.lorlerex.radiofm1.models;

import org.json.JSONObject;

/**
 * A song of the charts, read from the charts list: rank, rank change since last week, weeks in
 * the charts, and the texts a chart row shows from them.
 */
public class Song {

	private final int id;
	private final int rank;
	private final int rankChange;
	private final int weeks;
	private final boolean isNew;
	private final String title;
	private final String artist;
	private final String coverUrl;
	private final String previewUrl;

	public Song(JSONObject json) {
		// Missing keys do not fail the parse. Numbers default to 0, isNew to false and the texts
		// to an empty string. Only cover and preview become null, and callers test for that.
		id = json.optInt("id");
		rank = json.optInt("rank");
		rankChange = json.optInt("rankChange");
		weeks = json.optInt("weeks");
		isNew = json.optBoolean("isNew");
		title = json.optString("title");
		artist = json.optString("artist");
		coverUrl = json.optString("cover", null);
		previewUrl = json.optString("preview", null);
	}

	public int getId() {
		return id;
	}

	public int getRank() {
		return rank;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getRankText() {
		return String.valueOf(rank);
	}

	/**
	 * Places won ("+2") or lost ("-1") since last week, "=" when unchanged.
	 */
	public String getRankChangeText() {
		if (rankChange == 0) {
			return "=";
		}
		return rankChange > 0 ? "+" + rankChange : String.valueOf(rankChange);
	}

	public String getWeeksInChartsText() {
		// Only exactly 1 week takes the singular, so 0 weeks reads "0 Wochen".
		return weeks == 1 ? "1 Woche" : weeks + " Wochen";
	}
}

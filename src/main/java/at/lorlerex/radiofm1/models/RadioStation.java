/*
 * Holds one radio station as an immutable value: the constructor sets every final field once and
 * the getters return them as stored.
 */
package at.lorlerex.radiofm1.models;

/**
 * A station of the radio player: its images, texts, stream playlist (.m3u) and song-info URL.
 */
public class RadioStation {

	private final String id;
	/**
	 * Android resource ids of the background and logo images, taken as given.
	 */
	private final int backgroundResId;
	private final int logoResId;
	private final String name;
	private final String description;
	private final String streamUrl;
	private final String songInfoUrl;

	public RadioStation(String id, int backgroundResId, int logoResId, String name, String description, String streamUrl, String songInfoUrl) {
		this.id = id;
		this.backgroundResId = backgroundResId;
		this.logoResId = logoResId;
		this.name = name;
		this.description = description;
		this.streamUrl = streamUrl;
		this.songInfoUrl = songInfoUrl;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getLogoResId() {
		return logoResId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The stream playlist address, returned exactly as passed in.
	 */
	public String getStreamUrl() {
		return streamUrl;
	}
}

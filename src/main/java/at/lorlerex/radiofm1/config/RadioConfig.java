/*
 * Builds the list of radio stations shown by the app, choosing a fixed set by comparing the
 * app_name string resource against three known names. Each entry is created with an id, a
 * background drawable, a channel image, a display name, a tagline, an .m3u stream URL and a JSON
 * song-info URL. For the FM1 set, the second slot changes with the device calendar: a Christmas
 * channel in December up to the 27th, a summer channel from June to September, and a love-songs
 * channel otherwise. All three share one stream and one song-info URL. Any other app name yields
 * null.
 */
package at.lorlerex.radiofm1.config;

import android.content.Context;

import at.lorlerex.radiofm1.models.RadioStation;

import com.outbrain.OBSDK.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RadioConfig {
	/**
	 * Creates a new list on each call, so the seasonal choice is re-evaluated against the current
	 * date every time.
	 */
	public static List<RadioStation> getRadioStations(Context context){
		List<RadioStation> list = null;
		// The app name decides which station set is built; it must match one of the literals below
		// exactly, including case and punctuation.
		String name = context.getString(R.string.app_name);
		if(name.equals("FM1Today") || name.equals("Radio FM1"))
		{
			list = new ArrayList<>(10);
			// List order is the order stations are handed to callers, so this south channel comes
			// first in the FM1 set.
			list.add(new RadioStation("sued",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1,
					com.baseljetzt.android.R.mipmap.webchannel_fm1,
					"FM1 Süd",
					"Der beste Musikmix",
					"https://www.station-one.example/streaming/south128.m3u",
					"https://songinfo.station-one-news.example/main/main-current.json"));

				// Christmas is checked before summer. The two date ranges never overlap anyway,
				// since December is outside months 5 to 8.
				if (showChristmas()) {
					list.add(new RadioStation("extra",
							com.baseljetzt.android.R.mipmap.bg_radio_fm1_extra,
							com.baseljetzt.android.R.mipmap.webchannel_christmas,
							"FM1 christmas",
							"Die schönsten Weihnachtssongs",
							"https://www.station-one.example/streaming/extra128.m3u",
							"https://songinfo.station-one-news.example/extra/extra-current.json"));
				} else if (showSummer()) {
					list.add(new RadioStation("extra",
							com.baseljetzt.android.R.mipmap.bg_radio_fm1_extra,
							com.baseljetzt.android.R.mipmap.webchannel_sommerhits,
							"FM1 sommerhits",
							"100% Sommerfeeling",
							"https://www.station-one.example/streaming/extra128.m3u",
							"https://songinfo.station-one-news.example/extra/extra-current.json"));
				} else {
					// Fallback for the rest of the year; unlike the seasonal variants it uses the
					// id "love", not "extra", though it plays the same extra stream.
					list.add(new RadioStation("love",
							com.baseljetzt.android.R.mipmap.bg_radio_fm1_love,
							com.baseljetzt.android.R.mipmap.webchannel_love,
							"FM1 love",
							"Die schönsten Lovesongs aller Zeiten",
							"https://www.station-one.example/streaming/extra128.m3u",
							"https://songinfo.station-one-news.example/extra/extra-current.json"));
				}
			list.add(new RadioStation("rock",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1_rock,
					com.baseljetzt.android.R.mipmap.webchannel_rock,
					"FM1 rock",
					"Nur die besten Rocksongs",
					"https://www.station-one.example/streaming/rock128.m3u",
					"https://songinfo.station-one-news.example/rock/rock-current.json"));
			list.add(new RadioStation("hot",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1_hot,
					com.baseljetzt.android.R.mipmap.webchannel_hot,
					"FM1 hot",
					"Die neusten Hits nonstop",
					"https://www.station-one.example/streaming/hot128.m3u",
					"https://songinfo.station-one-news.example/hot/hot-current.json"));
			// Shares the background, channel image and song-info JSON with the south entry, but
			// plays the main stream instead of the south one.
			list.add(new RadioStation("onair",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1,
					com.baseljetzt.android.R.mipmap.webchannel_fm1,
					"FM1",
					"Der beste Musikmix",
					"https://www.station-one.example/streaming/main128.m3u",
					"https://songinfo.station-one-news.example/main/main-current.json"));
			list.add(new RadioStation("charts",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1_charts,
					com.baseljetzt.android.R.mipmap.webchannel_charts,
					"FM1 charts",
					"Nur die aktuellen Charthits",
					"https://www.station-one.example/streaming/charts128.m3u",
					"https://songinfo.station-one-news.example/charts/charts-current.json"));
			list.add(new RadioStation("8090",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1_80ies,
					com.baseljetzt.android.R.mipmap.webchannel_8090,
					"FM1 80's & 90's",
					"Die besten Popsongs der 80er und 90er",
					"https://www.station-one.example/streaming/80_90_128.m3u",
					"https://songinfo.station-one-news.example/80s90s/80s90s-current.json"));
			list.add(new RadioStation("clubmix",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1_clubmix,
					com.baseljetzt.android.R.mipmap.webchannel_clubmix,
					"FM1 in the mix",
					"Die Hits in the mix",
					"https://www.station-one.example/streaming/clubmix128.m3u",
					"https://songinfo.station-one-news.example/clubmix/clubmix-current.json"));
			list.add(new RadioStation("gold",
					com.baseljetzt.android.R.mipmap.bg_radio_fm1_gold,
					com.baseljetzt.android.R.mipmap.webchannel_gold,
					"FM1 gold",
					"Die besten Songs aller Zeiten",
					"https://www.station-one.example/streaming/gold128.m3u",
					"https://songinfo.station-one-news.example/gold/gold-current.json"));
		} else if(name.equals("VOL.AT")) {
			list = new ArrayList<>(14);
			list.add(new RadioStation("christkindl",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_christkindle,
					"Christkind",
					"",
					"https://web.stream-two.example/christkindl/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_christkindl.json"));
			list.add(new RadioStation("rock",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_rock_radio,
					"Rock Radio",
					"",
					"https://web.stream-two.example/rock/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_rock.json"));
			list.add(new RadioStation("partymix",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_party_mix,
					"Party",
					"",
					"https://web.stream-two.example/partymix/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_partymix.json"));
			list.add(new RadioStation("oldies",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_oldies,
					"Oldies",
					"",
					"https://web.stream-two.example/oldies/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_oldies.json"));
			list.add(new RadioStation("live",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_live,
					"Antenne Live",
					"",
					"https://web.stream-two.example/live/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_live.json"));
			list.add(new RadioStation("dance",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_dance,
					"Dance Radio",
					"",
					"https://web.stream-two.example/dance/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_dance.json"));
			// This song-info URL is served from a different host than most entries in this set, as
			// is the one for "nonstop".
			list.add(new RadioStation("coffeeHits",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_coffee_hits,
					"Coffee Hits",
					"",
					 "https://web.stream-two.example/coffee/mp3-stream.m3u",
					"https://cdn.portal-two.example/audio/playlist_coffehits.json"));
			list.add(new RadioStation("schlagerkult",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_schlagerkult,
					"Schlagerkult",
					"",
					"https://web.stream-two.example/schlagerkult/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_schlagerkult.json"));
			list.add(new RadioStation("ClassicRock",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_classic_rock,
					"Rock",
					"",
					"https://web.stream-two.example/classicrock/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_classikrock.json"));
			list.add(new RadioStation("hits",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_top_40,
					"Top40 Hits",
					"", "https://web.stream-two.example/top40/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_hits.json"));
			list.add(new RadioStation("lounge",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_lounge,
					"Lounge",
					"",
					"https://web.stream-two.example/chillout/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_lounge.json"));
			list.add(new RadioStation("lovesongs",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_love_songs,
					"Love Songs",
					"",
					"https://web.stream-two.example/lovesongs/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_lovesongs.json"));
			// This entry, like "WorkoutHits" and "disco", uses a flat .m3u path on the webradio
			// host rather than the per-channel mp3-stream.m3u layout.
			list.add(new RadioStation("fresh",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_fresh,
					"Fresh",
					"",
					"https://webradio.stream-two.example/fresh.m3u",
					"https://pix.stream-two.example/audio/playlist_fresh.json"));
			list.add(new RadioStation("WorkoutHits",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_workout,
					"Workout Hits",
					"",
					"https://webradio.stream-two.example/workout-hits.m3u",
					"https://pix.stream-two.example/audio/playlist_workout.json"));
			list.add(new RadioStation("70er",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_70er,
					"70er",
					"",
					"https://web.stream-two.example/70er/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_die70er.json"));
			list.add(new RadioStation("80er",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_80er,
					"80er",
					"",
					"https://web.stream-two.example/80er/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_die80er.json"));
			list.add(new RadioStation("90er",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_90er,
					"90er",
					"",
					"https://web.stream-two.example/90er/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_die90er.json"));
			list.add(new RadioStation("2000er",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_00er,
					"2000er",
					"",
					"https://web.stream-two.example/2000er/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_die00er.json"));
			list.add(new RadioStation("nonstop",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_nonstop,
					"Nonstop",
					"",
					"https://web.stream-two.example/nonstop/mp3-stream.m3u",
					"https://cdn.portal-two.example/audio/playlist_nonstop.json"));
			list.add(new RadioStation("disco",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_disco_hits,
					"Disco",
					"",
					"https://webradio.stream-two.example/disco.m3u",
					"https://pix.stream-two.example/audio/playlist_disco.json"));
			list.add(new RadioStation("musicaItaliana",
					com.baseljetzt.android.R.mipmap.bg_radio_vol_red,
					com.baseljetzt.android.R.mipmap.antenne_musica_italiana,
					"Musica Italiana",
					"",
					"https://web.stream-two.example/italiana/mp3-stream.m3u",
					"https://pix.stream-two.example/audio/playlist_mitaliana.json"));
		}
		else if(name.equals("RadioMelody"))
		{
			// A single-station set, so callers get a one-element list for this app name.
			list = new ArrayList<>(1);
			list.add(new RadioStation("radiomelody",
					com.baseljetzt.android.R.mipmap.bg_radio_melody_melody,
					com.baseljetzt.android.R.mipmap.webchannel_melody,
					"Radio Melody",
					"Die schönsten Schlager und grössten Oldies",
					"https://www.station-three.example/streaming/main128.m3u",
					"https://player.station-three.example/data/generated_content/main/production/playlist/playlist_onair.json"));
		}
		// Null when the app name matches none of the three branches, so callers must check before
		// iterating.
		return list;
	}

	/**
	 * Calendar.MONTH is zero-based, so 3 to 9 covers April through October, in the default time
	 * zone.
	 */
	private static boolean isSummer() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		return month >= 3 && month <= 9;
	}
	
	private static boolean showChristmas() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Month 11 is December, so this is true from the 1st to the 27th of December.
		return month == 11 && day <= 27;
	}
	
	private static boolean showSummer() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		// Zero-based months 5 to 8 are June through September.
		return month >= 5 && month <= 8;
	}
}

package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.helper.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live video widget backed by the raw JSON; every getter reads the "config" object again on each
 * call and returns null or false when it is missing.
 */
public class ListStickyVideoWidget extends ListObject {

    private JSONObject object;
    /**
     * Index of the next playlist item; getNextVideo advances it after each call.
     */
    private int currentVideoID = 0;
    private float volume = 0.0f;

    public ListStickyVideoWidget(JSONObject obj) {
	    this.object = obj;
    }

    /**
     * Returns the next video ID to play. Used for loop function.
     */
    public String getNextVideo() {
	    // Wraps to the start at the end. With 3 items the calls give 0, 1, 2, 0 and so on. With an
	    // empty list, get(0) throws IndexOutOfBoundsException. If the list shrinks below the index
	    // between calls, the equality check misses the wrap and get throws.
	    if (currentVideoID == getYoutubeIDs().size()) {
	        currentVideoID = 0;
	    }
	    // getYoutubeIDs rebuilds the list from JSON each time it is called.
	    return getYoutubeIDs().get(currentVideoID++);
    }

    /**
     * Volume to set
     */
    public float getVolume() {
	    return volume;
    }

    public void setVolume(float volume) {
	    this.volume = volume;
    }

    /**
     * Get the Title of the given video.
     */
    public String getVideoTitle() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        return JsonParser.getString(cfg, "title");
	    }
	    return null;
    }

    /**
     * Get the expanded title of the given video
     */
    public String getVideoTitleExpanded() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        return JsonParser.getString(cfg, "subtitle");
	    }
	    return null;
    }

    /**
     * Get the color of the markup bar.
     */
    public String getBackgroundColor() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        return JsonParser.getString(cfg, "color");
	    }
	    return null;
    }

    /**
     * Get the font color.
     */
    public String getFontColor() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        return JsonParser.getString(cfg, "fontColor");
	    }
	    return null;
    }

    /**
     * Get the id for the youtube playlist.
     */
    public String getYoutubeID() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        return JsonParser.getString(cfg, "youtubePlaylistId");
	    }
	    return null;
    }

    /**
     * Get the ids of the youtube playlist items.
     */
    public ArrayList<String> getYoutubeIDs() {
	    // Entries that cannot be read as strings are skipped, so indexes can shift relative to the
	    // JSON array.
	    ArrayList<String> result = new ArrayList<String>();
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        JSONArray array = JsonParser.getJSONArray(cfg, "youtubePlaylistItems");
	        if (array != null) {
		    for (int i = 0; i < array.length(); i++) {
		        try {
		    	    result.add(array.getString(i));
		        } catch (JSONException e) {
		    	    e.printStackTrace();
		        }
		    }
	        }
	    }
	    return result;
    }

    /**
     * Get the id for the brightcove video.
     */
    public String getBrightcoveID() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        return JsonParser.getString(cfg, "brightcove_video");
	    }
	    return null;
    }

    /**
     * Returns true if the preferred provider for this video is brightcove.
     * Otherwise it will return false.
     */
    public boolean preferBrightcove() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        String provider = JsonParser.getString(cfg, "prefered_provider");
	        if (provider != null) {
		    // Match ignores case; the key is spelled "prefered_provider" in the config.
		    return "brightcove".equals(provider.toLowerCase());
	        }
	    }
	    return false;
    }

    /**
     * Returns true if the breaking news banner should be displayed Otherwise it
     * will return false.
     */
    public boolean isBreakingNews() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        // A missing or non-boolean value counts as false.
	        Boolean provider = JsonParser.getBoolean(cfg, "breakingNews");
	        if (provider != null) {
		    return provider.booleanValue();
	        }
	    }
	    return false;
    }

    public boolean triggerOnStart() {
	    JSONObject cfg = JsonParser.getJSONObject(object, "config");
	    if (cfg != null) {
	        Boolean triggerOnStart = JsonParser.getBoolean(cfg, "openOnStart");
	        if (triggerOnStart != null) {
		    return triggerOnStart.booleanValue();
	        }
	    }
	    return false;
    }

    @Override
    public int getListType() {
	    return ListObject.List_Type_LiveVideo;
    }

    @Override
    public boolean isTikTok() {
        return true;
    }
}

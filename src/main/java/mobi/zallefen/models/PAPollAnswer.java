/*
 * Holds one poll answer read from a JSON object and writes it back under the same three keys, so
 * toJSON output can be passed to the constructor again. A key that is absent becomes a null field.
 */
package mobi.zallefen.models;

import mobi.zallefen.utils.PALogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of a poll: a text, an image or both.
 */
public class PAPollAnswer {

	private String answerId;
	private String text;
	private String imageUrl;

	public PAPollAnswer(JSONObject jsonObject) {
		answerId = jsonObject.optString("id", null);
		text = jsonObject.optString("text", null);
		imageUrl = jsonObject.optString("image_url", null);
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json's put with a null value removes the key, so a null field is left out here
			// and reads back as null in the constructor.
			jsonObject.put("id", answerId);
			jsonObject.put("text", text);
			jsonObject.put("image_url", imageUrl);
		} catch (JSONException e) {
			// The partly filled object is still returned, so callers get a non-null object even
			// when a put fails.
			PALogger.log("Could not translate PAPollAnswer to json object");
		}
		return jsonObject;
	}
}

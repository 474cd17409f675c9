/*
 * The constructor parses a poll from the payload's "d" object, and toJSON writes the same keys
 * back. Missing keys give null or a default instead of failing.
 */
package mobi.zallefen.models;

import java.util.ArrayList;
import java.util.List;

import mobi.zallefen.utils.PALogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A poll push: the question, an optional image, its layout ("poll_images", "poll_text",
 * "poll_text_wide_image"), theme ("dark" or light) and up to three answers. Read from the push
 * payload's "d" object.
 */
public class PAPoll {

	private String pollId;
	private String text;
	private String imageUrl;
	private String layoutId;
	private String theme;
	/**
	 * Never null; a poll without answers has an empty list.
	 */
	private List<PAPollAnswer> answers = new ArrayList<PAPollAnswer>();

	public PAPoll(JSONObject jsonObject) {
		pollId = jsonObject.optString("id", null);
		text = jsonObject.optString("text", null);
		imageUrl = jsonObject.optString("image_url", null);
		// A missing layout_id reads as "", which matches no layout name, while a missing theme
		// reads as light.
		layoutId = jsonObject.optString("layout_id", "");
		theme = jsonObject.optString("theme", "light");
		JSONArray answersArray = jsonObject.optJSONArray("answers");
		if (answersArray != null) {
			for (int i = 0; i < answersArray.length(); i++) {
				JSONObject answer = answersArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so answer indexes can differ from
				// payload indexes.
				if (answer != null) {
					answers.add(new PAPollAnswer(answer));
				}
			}
		}
	}

	public String getPollId() {
		return pollId;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public String getTheme() {
		return theme;
	}

	public List<PAPollAnswer> getAnswers() {
		return answers;
	}

	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json drops a key whose value is null, so an absent id or image stays absent
			// after a round trip.
			jsonObject.put("id", pollId);
			jsonObject.put("text", text);
			jsonObject.put("image_url", imageUrl);
			jsonObject.put("layout_id", layoutId);
			jsonObject.put("theme", theme);
			JSONArray answersArray = new JSONArray();
			for (PAPollAnswer answer : answers) {
				answersArray.put(answer.toJSON());
			}
			jsonObject.put("answers", answersArray);
		} catch (JSONException e) {
			PALogger.log("Could not translate PAPoll to json object");
		}
		return jsonObject;
	}
}

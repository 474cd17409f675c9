/*
 * Parses one weighted notification template from campaign JSON and writes it back under the same
 * keys. Each entry of "features" becomes a PAFeature, and "settings" becomes a PATemplateSettings.
 * The constructor throws JSONException only when layout_id is missing or a feature entry is not an
 * object. Every other key falls back to null, 0, an empty list or the default settings.
 * Translations stay the raw JSON object, and getTranslation looks them up one key at a time.
 */
package mobi.zallefen.models;

import java.util.ArrayList;
import java.util.List;

import mobi.zallefen.utils.PALogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One look of a campaign's notification: its layout, features, texts and settings, and the weight
 * with which it is drawn.
 */
public class PATemplate {

	private String templateId;
	/**
	 * 0 when "weight" is absent.
	 */
	private double weight;
	private String layoutId;
	private List<PAFeature> features = new ArrayList<PAFeature>();
	private JSONObject translations;
	private PATemplateSettings settings;

	public PATemplate(JSONObject jsonObject) throws JSONException {
		templateId = jsonObject.optString("t_id", null);
		weight = jsonObject.optDouble("weight", 0);
		// getString throws when the key is missing, so a template without a layout is rejected as
		// a whole.
		layoutId = jsonObject.getString("layout_id");
		JSONArray featuresArray = jsonObject.optJSONArray("features");
		if (featuresArray != null) {
			for (int i = 0; i < featuresArray.length(); i++) {
				// getJSONObject throws for an entry that is not an object, which fails the whole
				// template rather than skipping that entry.
				features.add(new PAFeature(featuresArray.getJSONObject(i)));
			}
		}
		translations = jsonObject.optJSONObject("translations");
		JSONObject settingsJSON = jsonObject.optJSONObject("settings");
		// An empty object gives the defaults (theme "light", every flag false), so settings is
		// never null and toJSON can call settings.toJSON() without a check.
		settings = new PATemplateSettings(settingsJSON != null ? settingsJSON : new JSONObject());
	}

	public String getTemplateId() {
		return templateId;
	}

	public double getWeight() {
		return weight;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public List<PAFeature> getFeatures() {
		return features;
	}

	public PATemplateSettings getSettings() {
		return settings;
	}

	/**
	 * The template's text for a key, or null.
	 */
	public String getTranslation(String key) {
		return translations != null ? translations.optString(key, null) : null;
	}

	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("t_id", templateId);
			// put rejects a NaN or infinite double with JSONException, which ends in the catch
			// below with a partly filled object.
			jsonObject.put("weight", weight);
			jsonObject.put("layout_id", layoutId);
			JSONArray featuresArray = new JSONArray();
			for (PAFeature feature : features) {
				featuresArray.put(feature.toJSON());
			}
			jsonObject.put("features", featuresArray);
			// A null translations object removes the key, and optJSONObject reads that back as
			// null.
			jsonObject.put("translations", translations);
			jsonObject.put("settings", settings.toJSON());
		} catch (JSONException e) {
			PALogger.log("Could not translate PATemplate to json object");
		}
		return jsonObject;
	}
}

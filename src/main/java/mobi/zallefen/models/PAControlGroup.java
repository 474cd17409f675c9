package mobi.zallefen.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share (0 to 1) of a campaign's receivers who get no enrichment.
 */
public class PAControlGroup {

	private double weight;

	public PAControlGroup(JSONObject jsonObject) throws JSONException {
		// The weight is required: a missing or non-numeric value throws and fails the enclosing
		// parse.
		this.weight = jsonObject.getDouble("weight");
	}

	public double getWeight() {
		return weight;
	}

	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("weight", weight);
		} catch (JSONException e) {
			// a finite double is always accepted
		}
		return jsonObject;
	}
}

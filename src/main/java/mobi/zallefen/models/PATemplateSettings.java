/*
 * Reads a template's display options from its "settings" object and writes them back under the
 * same keys, so settings survive a round trip through toJSON. Each flag is read with optBoolean,
 * so a missing key gives false, and a missing theme gives "light". The constructor needs a
 * non-null object, which PATemplate passes in as an empty object when "settings" is absent.
 */
package mobi.zallefen.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How a template's notification looks: theme ("dark" or light) and which parts it shows. Absent
 * keys are false, an absent theme is light.
 */
public class PATemplateSettings {

	private String theme;
	private boolean showSmallView;
	private boolean showDragToExpand;
	private boolean showSmallShareButton;
	private boolean showBigShareButton;
	private boolean buildWithoutMainImage;

	public PATemplateSettings(JSONObject jsonObject) {
		theme = jsonObject.optString("theme", "light");
		showSmallView = jsonObject.optBoolean("small_view");
		showDragToExpand = jsonObject.optBoolean("drag_to_expand");
		showSmallShareButton = jsonObject.optBoolean("small_share");
		showBigShareButton = jsonObject.optBoolean("big_share");
		buildWithoutMainImage = jsonObject.optBoolean("without_main_image");
	}

	public String getTheme() {
		return theme;
	}

	public boolean isShowSmallView() {
		return showSmallView;
	}

	public boolean isShowDragToExpand() {
		return showDragToExpand;
	}

	public boolean isShowSmallShareButton() {
		return showSmallShareButton;
	}

	public boolean isShowBigShareButton() {
		return showBigShareButton;
	}

	public boolean isBuildWithoutMainImage() {
		return buildWithoutMainImage;
	}

	/**
	 * Unlike the other models, which catch and log, this throws, so a failure lands in the
	 * caller's catch. PATemplate.toJSON is one such caller.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("theme", theme);
		jsonObject.put("small_view", showSmallView);
		jsonObject.put("drag_to_expand", showDragToExpand);
		jsonObject.put("small_share", showSmallShareButton);
		jsonObject.put("big_share", showBigShareButton);
		jsonObject.put("without_main_image", buildWithoutMainImage);
		return jsonObject;
	}
}

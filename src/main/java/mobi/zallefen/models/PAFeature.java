/*
 * Holds one feature entry: a type string, an integer position and a raw data object, with JSON
 * parsing and serialization. The nested classes list the string values used for feature types and
 * action button types.
 */
package mobi.zallefen.models;

import mobi.zallefen.utils.PALogger;

import org.json.JSONObject;

public class PAFeature {
	
	private String type;
	private int position;
	private JSONObject data;
	
	public class PAFeatureType {
		public static final String CUSTOM_FEED = "custom_feed";
		public static final String CONTENT_FEED = "content_feed";
		public static final String EXTERNAL_CONTENT = "external_content";
		public static final String NO_ENRICHMENT = "no_enrich";
		public static final String ACTION_BUTTON = "action_button";
	}
	
	public class PAActionButtonType {
		public static final String URL = "url";
	    public static final String SHARE = "share";
	    public static final String FACEBOOK = "fb";
	    public static final String WHATSAPP = "wa";
	    public static final String EMAIL = "email";
	    public static final String SMS = "sms";
	    public static final String CALENDAR = "cal";
	    public static final String VIDEO = "video";
	    public static final String NAVIGATE = "nav";
	    public static final String CUSTOM = "custom";
	}
	
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public JSONObject getData() {
		return data;
	}
	
	public void setData(JSONObject data) {
		this.data = data;
	}
	
	public PAFeature(){
		
	}
	
	/**
	 * Fills only keys present; a missing "position" leaves 0, and a wrong-typed value stops
	 * parsing at that key and is logged, keeping fields read before it.
	 */
	public PAFeature(JSONObject jsonObject){
		try {
			
			if(jsonObject.has("type")){
				this.type = jsonObject.getString("type");
			}
			
			if(jsonObject.has("position")){
				this.position = jsonObject.getInt("position");
			}
			
			if(jsonObject.has("data")){
				this.data = jsonObject.getJSONObject("data");
			}
			
		} catch (Exception e) {
			PALogger.log("Could not parse the PAMainSettings object");
		}
	
	}
	
	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		
		try {
			// Position is always written, 0 included, so a feature parsed without it gains
			// "position": 0 after a round trip.
			jsonObject.put("position", position);

			if(type!=null){
				jsonObject.put("type", type);
			}
			
			if(data!=null){
				jsonObject.put("data", data);
			}
		
		} catch (Exception e) {
			PALogger.log("Could not translate PAFeature to json object");
		}
				
		return jsonObject;
	}
	
	
	

}

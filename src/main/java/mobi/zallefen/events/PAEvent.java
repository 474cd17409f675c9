/*
 * Builds a JSON record from an optional category, an optional action and a lazily created object
 * of extra key/value pairs. Callers set fields and add pairs in any order, then call toJSON, which
 * copies only the non-null parts and nests the extra pairs under "value_json".
 */
package mobi.zallefen.events;

import mobi.zallefen.utils.PALogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PAEvent {
	
	/**
	 * Null until the first add call, so an event with no added pairs has no "value_json" in
	 * toJSON.
	 */
	JSONObject jsonValue;
	private String action;
	private String category;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setAction(String action) {
		this.action = action;
	}	
	
	public void addObjectKeyValueToJsonValue(String key, Object value){
		
		if(jsonValue==null){
			jsonValue = new JSONObject();
		}
	
		// Pairs with a null key or value are dropped, but the object was already created above, so
		// toJSON still emits an empty "value_json".
		if(key!=null && value!=null){
			try{
				jsonValue.put(key, value);				
			}
			catch (JSONException e) {
				PALogger.log("Error while adding key value to event: "+e.getLocalizedMessage());
			}
		}
	}
	
	public void addLongKeyValueToJsonValue(String key, long value){
		if(jsonValue==null){
			jsonValue = new JSONObject();
		}
	
		try{
			jsonValue.put(key, value);				
		}
		catch (JSONException e) {
			PALogger.log("Error while adding key value to event: "+e.getLocalizedMessage());
		}
	}
	
	public void addBooleanKeyValueToJsonValue(String key, boolean value){
		if(jsonValue==null){
			jsonValue = new JSONObject();
		}
		
		try{
			jsonValue.put(key, value);				
		}
		catch (JSONException e) {
			PALogger.log("Error while adding key value to event: "+e.getLocalizedMessage());
		}
	}
	
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
		
		try {
			if (category != null) {
				jsonObject.put("category", category);
			}
			
			if (action != null) {
				jsonObject.put("action", action);
			}

			
			if(jsonValue!=null){
				jsonObject.put("value_json", jsonValue);
			}
		}
		catch (Exception e) {
			PALogger.log("Error creating a JSON object: "+e.getLocalizedMessage());
		}
				
		return jsonObject;
	}
	
	
	


}

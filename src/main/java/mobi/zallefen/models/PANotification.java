/*
 * Models a push notification that can come from three sources: the Builder, an Android Bundle
 * whose "pa" entry holds a JSON string, or a JSON object saved earlier by toJSON. The Bundle path
 * first checks bundleContainsPANotification, then reads "n_id" from the Bundle itself and the rest
 * from the message's "type" and nested "d" object. The Builder, no-argument and Bundle paths
 * assign a random internal id from 1 to 230485, while the JSON path restores the saved one. toJSON
 * writes only non-null fields and a non-zero internal id, so zero marks an id that was never set.
 */
package mobi.zallefen.models;

import android.os.Bundle;

import java.util.Random;

import mobi.zallefen.utils.PALogger;

import org.json.JSONObject;

public class PANotification {

	/**
	 * Fluent builder: each setter stores one value and returns the same builder, and build hands
	 * it to the private constructor, which copies the values and draws a new internal id per call.
	 */
	public static class Builder {
		 private String title;
		 private String text;
		 private String url;
		 private String imageUrl;
		 private String sound;
		 private String campaignId;
	     private String launchIntentClassName;

	        public Builder() {
	        }

	        public Builder title(String title) {
	            this.title = title;
	            return this;
	        }

	        public Builder text(String text) {
	            this.text = text;
	            return this;
	        }

	        public Builder url(String url) {
	            this.url = url;
	            return this;
	        }

	        public Builder imageUrl(String imageUrl) {
	            this.imageUrl = imageUrl;
	            return this;
	        }

	        public Builder sound(String sound) {
	            this.sound = sound;
	            return this;
	        }
	        
	        public Builder launchIntentClassName(String launchIntentClassName) {
	            this.launchIntentClassName = launchIntentClassName;
	            return this;
	        }
	        
	        public Builder campaignId(String campaignId) {
	            this.campaignId = campaignId;
	            return this;
	        }


	        public PANotification build() {
	            return new PANotification(this);
	        }
	    }
	
	public static class PANotificationType {
		public static final String DEFAULT = "default";
		public static final String CAMPAIGN = "campaign";
		public static final String POLL = "poll";
	}
	
	
	
	private String notificationId;
	private String url;
	private String imageUrl;
	private String text;
	/**
	 * 0 means unassigned, since generated ids start at 1.
	 */
	private int internalNotificationId;
	private String campaignId;
	private String sound;
	private String title;
	private String type;
	private String videoUrl;
	
	/**
	 * Set only through the Builder; toJSON does not write it and the JSON constructor does not
	 * read it, so it is lost when the notification is saved and reparsed.
	 */
	private String launchIntentClassName;
	
	private JSONObject customJSON;
	
	private PANotification(Builder builder){
		this.title = builder.title;
		this.text = builder.text;
		this.url = builder.url;
		this.imageUrl = builder.imageUrl;
		this.sound = builder.sound;
		this.campaignId = builder.campaignId;
		this.internalNotificationId = generateInternalNotificationId();
		this.launchIntentClassName = builder.launchIntentClassName;
	}
	
	public PANotification(){
		this.internalNotificationId = generateInternalNotificationId();
	}
	
	/**
	 * A Bundle that fails the check leaves every field null and the internal id 0.
	 */
	public PANotification(Bundle bundle){
		 if(bundleContainsPANotification(bundle)){
			 try {
				 
				 if(bundle.containsKey("n_id")){
					 this.notificationId = bundle.getString("n_id");
				 }
				 
				 JSONObject jsonMessage = new JSONObject(bundle.getString("pa"));
				 
				 if(jsonMessage.has("type")){
					 this.type = jsonMessage.getString("type");
				 }
				 
				 // "d" and its "text" are required; if either is missing the exception is logged.
				 // The internal id, generated last, then stays 0, while fields read before the
				 // failure keep their values.
				 JSONObject jsonData = jsonMessage.getJSONObject("d");
				 this.text = jsonData.getString("text");
				 
				 if(jsonData.has("title")){
					 this.title = jsonData.getString("title");
				 }
				 
				 if(jsonData.has("url")){
					 this.url = jsonData.getString("url");				 
				 }

				 if(jsonData.has("sound")){
					 this.sound = jsonData.getString("sound");				 
				 }
				 
				 if(jsonData.has("image_url")){
					 this.imageUrl = jsonData.getString("image_url");
				 }
				 
				 if(jsonData.has("c_id")){
					 this.campaignId = jsonData.getString("c_id");
				 }
				 
				 if(jsonData.has("video_url")){
					 this.videoUrl = jsonData.getString("video_url");
				 }

				 
				 
				 this.internalNotificationId = generateInternalNotificationId();
				 
			} catch (Exception e) {
				PALogger.logError("Failed to create PANotification");
			}			 
		 }	
	}

	/**
	 * Reads only keys present and never generates an id, so a JSON object without "internal_n_id"
	 * yields 0; a wrong-typed value stops parsing at that key.
	 */
	public PANotification(JSONObject jsonObject){
		try {
			
			if(jsonObject.has("title")){
				this.title = jsonObject.getString("title");
			}
			
			if(jsonObject.has("text")){
				this.text = jsonObject.getString("text");
			}
						 
			if(jsonObject.has("url")){
				this.url = jsonObject.getString("url");				 
			}
			
			if(jsonObject.has("image_url")){
				this.imageUrl = jsonObject.getString("image_url");
			}
			
			if(jsonObject.has("sound")){
				this.sound = jsonObject.getString("sound");
			}
			
			if(jsonObject.has("c_id")){
				this.campaignId = jsonObject.getString("c_id");
			}
			
			if(jsonObject.has("internal_n_id")){
				this.internalNotificationId = jsonObject.getInt("internal_n_id");
			}
			
			if(jsonObject.has("type")){
				this.type = jsonObject.getString("type");
			}
			
			if(jsonObject.has("custom_json")){
				this.customJSON = jsonObject.getJSONObject("custom_json");
			}
			
			if(jsonObject.has("n_id")){
				this.notificationId = jsonObject.getString("n_id");
			}
			
			if(jsonObject.has("video_url")){
				this.videoUrl = jsonObject.getString("video_url");
			}
			
			
		} catch (Exception e) {
			PALogger.log("Could not create PANotification from this JSON");
		}
	
	}

	
	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getCampaignId() {
		return campaignId;
	}
	
	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}
		
	public int getInternalNotificationId() {
		return internalNotificationId;
	}
	
	public void setInternalNotificationId(int internalNotificationId) {
		this.internalNotificationId = internalNotificationId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public JSONObject getCustomJSON() {
		return customJSON;
	}
	
	public void setCustomJSON(JSONObject customJSON) {
		this.customJSON = customJSON;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	public String getLaunchIntentClassName() {
		return launchIntentClassName;
	}

	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		
		try {
			
			if(title!=null){
				jsonObject.put("title", title);
			}
			
			if(text!=null){
				jsonObject.put("text", text);	
			}
						
			if(url!=null){
				jsonObject.put("url", url);
			}

			if(imageUrl!=null){
				jsonObject.put("image_url", imageUrl);
			}
			
			if(sound!=null){
				jsonObject.put("sound", sound);
			}
			
			if(campaignId!=null){
				jsonObject.put("c_id", campaignId);
			}
			
			// Skipped when 0, matching the JSON constructor, which then leaves the field at 0.
			if(internalNotificationId!=0){
				jsonObject.put("internal_n_id", internalNotificationId);
			}
			
			if(type!=null){
				jsonObject.put("type", type);
			}
			
			if(customJSON!=null){
				jsonObject.put("custom_json", customJSON);
			}
			
			if(notificationId!=null){
				jsonObject.put("n_id", notificationId);
			}
			
			if(videoUrl!=null){
				jsonObject.put("video_url", videoUrl);
			}
			
		
		} catch (Exception e) {
			PALogger.log("Could not translate PAFeature to json object");
		}
				
		return jsonObject;
	}

    /**
     * True only when the Bundle is non-null, has a "pa" entry, and that entry parses as a JSON
     * object containing "type". Any exception while reading or parsing it is caught, logged and
     * gives false.
     */
    public static boolean bundleContainsPANotification(Bundle bundle){
		 try {
			 
			 if(bundle!=null && bundle.get("pa")!=null){
			 
				 JSONObject jsonMessage = new JSONObject(bundle.getString("pa"));
				 
				 if(jsonMessage.has("type")){
					 PALogger.log("This is  a ZalleFen notification.");
					 return true;
				 }
			 }
				 
		} catch (Exception e) {
			PALogger.logError("This is not a ZalleFen notification.");
		}
		
		return false;
	}
    
    /**
     * nextInt(230485) returns 0 to 230484, so adding 1 gives 1 to 230485 and never 0. A new Random
     * is made per call, and nothing prevents two notifications from drawing the same id.
     */
    private int generateInternalNotificationId(){
    	Random generator = new Random();
    	return generator.nextInt(230485) + 1;
    }
	
}

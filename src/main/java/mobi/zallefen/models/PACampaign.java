/*
 * Parses a campaign, its optional control group and its list of templates from JSON, and picks one
 * template, or the control group, by a weighted random draw. The pick is made once, in the JSON
 * constructor, unless the input already carries a saved pick. toJSON writes the pick back, so a
 * campaign saved and reparsed keeps its selection instead of drawing again. initialized becomes
 * true only when the JSON constructor parses to the end without an exception.
 */
package mobi.zallefen.models;

import java.util.ArrayList;

import mobi.zallefen.utils.PALogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PACampaign {

	public class PALayoutType {

		public static final String CONTENT_WITH_TWO = "content_with_two";
		public static final String CONTENT_WITH_THREE = "content_with_three";
		public static final String CONTENT_WIDE_IMAGE_WITH_TWO = "content_wide_image_with_two";
		public static final String CONTENT_WIDE_IMAGE_WITH_THREE = "content_wide_image_with_three";
		public static final String BUTTONS_SIDE = "buttons_side";
		public static final String BUTTONS_BOTTOM = "buttons_bottom";

		public static final String POLL_TEXT = "poll_text";
		public static final String POLL_IMAGES = "poll_images";
		public static final String POLL_TEXT_WIDE = "poll_text_wide_image";

		public static final String NO_ENRICH_REG = "no_enrich_reg_img";
		public static final String NO_ENRICH_WIDE = "no_enrich_wide_img";
	}

	private PAControlGroup controlGroup;
	private String campaignId;
	private String notificationId;
	private boolean initialized;
	private ArrayList<PATemplate> templates;
	private String mainImgUrl;
	private String mainVidUrl;
	/**
	 * -1 until a template is drawn or restored; stays -1 when the draw lands in the control group.
	 */
	private int selectedTemplateIndex = -1;
	private boolean partOfControlGroup = false;
	private boolean selectedTemplateCalculated = false;

	public PAControlGroup getControlGroup() {
		return controlGroup;
	}

	public void setControlGroup(PAControlGroup controlGroup) {
		this.controlGroup = controlGroup;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public boolean isPartOfControlGroup() {
		return partOfControlGroup;
	}
	
	

	public String getImageUrl() {
		return mainImgUrl;
	}

	public void setImageUrl(String mainImgUrl) {
		this.mainImgUrl = mainImgUrl;
	}

	public String getVideoUrl() {
		return mainVidUrl;
	}

	public void setVideoUrl(String mainVidUrl) {
		this.mainVidUrl = mainVidUrl;
	}

	public PACampaign(){
		
	}
	
	/**
	 * Order matters here: the control group and templates must be parsed before the draw, which
	 * reads both. "templates" is required; if it is missing, getJSONArray throws and the campaign
	 * stays uninitialized.
	 */
	public PACampaign(JSONObject jsonObject){
		try {
			initialized = false;
			
			if(jsonObject!=null){
				
				if(jsonObject.has("control_group")){
					this.controlGroup = new PAControlGroup(jsonObject.getJSONObject("control_group"));
				}
				
				if(jsonObject.has("c_id")){
					this.campaignId = jsonObject.getString("c_id");
				}
				
				if(jsonObject.has("n_id")){
					this.notificationId = jsonObject.getString("n_id");
				}
				
				templates = new ArrayList<PATemplate>();
				JSONArray templatesJArray =  jsonObject.getJSONArray("templates");
				for(int i=0; i< templatesJArray.length(); i++){
					JSONObject templateJSON = templatesJArray.getJSONObject(i);
					PATemplate template = new PATemplate(templateJSON);
					templates.add(template);
				}
				
				// A saved pick must also carry "part_of_control_group" and
				// "selected_template_index"; if either is missing, parsing fails and initialized
				// stays false.
				if(jsonObject.has("selected_template_calculated")){
					selectedTemplateCalculated = true;
					partOfControlGroup = jsonObject.getBoolean("part_of_control_group");
					selectedTemplateIndex = jsonObject.getInt("selected_template_index");
				}
				else{
					calculateSelectedTempalte();
				}
				
				// Parsed after the draw, so a failure on these keys leaves initialized false even
				// though a template was already picked.
				if(jsonObject.has("image_url")){
					this.mainImgUrl = jsonObject.getString("image_url");
				}
				
				if(jsonObject.has("video_url")){
					this.mainVidUrl = jsonObject.getString("video_url");
				}
				
				initialized = true;
			}
			
		} catch (Exception e) {
			initialized = false;
			PALogger.log("Could not parse the PACampaign object");
		}
	
	}
	
	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("initialized", initialized);
			
			if(controlGroup!=null){
				jsonObject.put("control_group", controlGroup.toJSON());
			}
			
			if(campaignId!=null){
				jsonObject.put("c_id", campaignId);
			}
			
			if(notificationId!=null){
				jsonObject.put("n_id", notificationId);
			}
			
			if(templates!=null){
				JSONArray templatesArray = new JSONArray();
				
				for(int i=0 ; i< templates.size(); i++){
					templatesArray.put(templates.get(i).toJSON());
				}
				
				jsonObject.put("templates", templatesArray);
			}
			
			if(selectedTemplateCalculated){
				jsonObject.put("selected_template_calculated", selectedTemplateCalculated);
				jsonObject.put("part_of_control_group", partOfControlGroup);
				jsonObject.put("selected_template_index", selectedTemplateIndex);
			}
			
			if(mainImgUrl!=null){
				jsonObject.put("image_url", mainImgUrl);
			}
			
			if(mainVidUrl!=null){
				jsonObject.put("video_url", mainVidUrl);
			}
			
			
			
		} catch (Exception e) {
			PALogger.log("Could not translate PACampaign to json object");
		}
				
		return jsonObject;
	}

	public ArrayList<PATemplate> getTemplates() {
		return templates;
	}

	public void setTemplates(ArrayList<PATemplate> templates) {
		this.templates = templates;
	}
	
	/**
	 * Returns null for the control group; otherwise needs templates set and a drawn or restored
	 * index, since it indexes the list directly.
	 */
	public PATemplate getSelectedTemplate(){
		if(partOfControlGroup){
			return null;
		}
		
		return getTemplates().get(selectedTemplateIndex);
	}
	
	
	/**
	 * Math.random gives a value in [0, 1). The control group weight is subtracted first, then
	 * template weights in list order until the remainder reaches zero or below. Example: draw 0.7
	 * with control weight 0.2 leaves 0.5; template weights 0.3 and 0.4 leave 0.2, then -0.2, so
	 * index 1 is chosen. A draw of 0.15 would fall in the control group.
	 */
	private void calculateSelectedTempalte(){
		PALogger.log("going to calculate the template for the first time");
		// Marked before the draw so toJSON saves the result even when the control group is chosen.
		selectedTemplateCalculated = true;						
		
		double draw = Math.random();
		PALogger.log("draw the number: "+draw);
		double weight = 0;
		
		if(controlGroup!=null){
			weight = controlGroup.getWeight();
		}
		PALogger.log("control group weight: "+weight);
		double chooser = draw-weight;
		if(chooser<=0){
			partOfControlGroup=true;
			PALogger.log("it's the control group template");
			return;
		}
		

		// If the template weights sum to less than the remainder, the loop never reaches zero and
		// index 0 is kept.
		int chosenIndex=0;
		for (int i=0; i < getTemplates().size(); i++) {
			PALogger.log("template #"+i+" weight "+getTemplates().get(i).getWeight());
			chooser = chooser - getTemplates().get(i).getWeight();
		    if (chooser <= 0.0) {
		        chosenIndex = i;
		        break;
		    }
		}
		PALogger.log("this is template #"+chosenIndex+" out of "+getTemplates().size());
		selectedTemplateIndex = chosenIndex;
	}
	
	
}

/*
 * Holds one article's display and routing fields and converts them to and from JSON, plus a
 * relations array that ties the article to campaign and template pairs. The JSON constructor fills
 * only the keys present, and toJSON writes only non-null strings. A parsed object can therefore be
 * saved and reparsed with the same keys, except that "source" is written back as "system_source".
 * Lookup by campaign and template scans relations and yields the article id on the first match.
 */
package mobi.zallefen.models;

import mobi.zallefen.utils.PALogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PAArticle {

	private String notId;
	private boolean isExternal;
	private String title;
	private String url;
	private String thumbUrl;
	private String alId;
	private String systemSource;
	private String publisher;
	private String articleId;
	private boolean shouldOpenInBrowser;
	private String mediaType;
	private String originalThumbUrl;
	
	/**
	 * Each entry is expected to be an object with "c_id" and "t_id" strings; set from JSON or
	 * setRelations and read only by the campaign/template lookup.
	 */
	private JSONArray relations;
	
	public static class PAArticleMediaType{
		public static final String VIDEO = "video";
		public static final String ARTICLE = "article";
		
	}

	public String getNotId() {
		return notId;
	}

	public void setNotId(String notId) {
		this.notId = notId;
	}

	public boolean isExternal() {
		return isExternal;
	}

	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getAlId() {
		return alId;
	}

	public void setAlId(String alId) {
		this.alId = alId;
	}

	public String getSystemSource() {
		return systemSource;
	}

	public void setSystemSource(String systemSource) {
		this.systemSource = systemSource;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public boolean isShouldOpenInBrowser() {
		return shouldOpenInBrowser;
	}

	public void setShouldOpenInBrowser(boolean shouldOpenInBrowser) {
		this.shouldOpenInBrowser = shouldOpenInBrowser;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getOriginalThumbUrl() {
		return originalThumbUrl;
	}

	public void setOriginalThumbUrl(String originalThumbUrl) {
		this.originalThumbUrl = originalThumbUrl;
	}
	
	
	public PAArticle(){
		
	}
	
	/**
	 * Parses keys one by one inside a single try, so a wrong-typed value stops parsing there:
	 * fields read before it keep their values, later ones stay at defaults, and the failure is
	 * only logged. A null argument is caught the same way and leaves every field unset.
	 */
	public PAArticle(JSONObject jsonObject){
		try {
			
			if(jsonObject.has("is_external")){
				this.isExternal = jsonObject.getBoolean("is_external");
			}
			
			if(jsonObject.has("title")){
				this.title = jsonObject.getString("title");
			}
			
			if(jsonObject.has("url")){
				this.url = jsonObject.getString("url");				
			}
			
			if(jsonObject.has("thumb_url")){
				this.thumbUrl = jsonObject.getString("thumb_url");
			}
			
			if(jsonObject.has("al_id")){
				this.alId = jsonObject.getString("al_id");
			}
			
			if(jsonObject.has("source")){
				this.systemSource = jsonObject.getString("source");
			}
			
			if(jsonObject.has("not_id")){
				this.notId = jsonObject.getString("not_id");
			}
			
			if(jsonObject.has("relations")){
				this.relations = jsonObject.getJSONArray("relations");
			}
			
			// Read after "source", so when both keys are present "system_source" wins.
			if(jsonObject.has("system_source")){
				this.systemSource = jsonObject.getString("system_source");
			}
			
			if(jsonObject.has("publisher")){
				this.publisher = jsonObject.getString("publisher");
			}
			
			if(jsonObject.has("id")){
				this.articleId = jsonObject.getString("id");
			}
			
			if(jsonObject.has("ext_browser")){
				this.shouldOpenInBrowser = jsonObject.getBoolean("ext_browser");
			}
			
			if(jsonObject.has("media_type")){
				this.mediaType = jsonObject.getString("media_type");
			}
			
			if(jsonObject.has("orig_thumb_url")){
				this.originalThumbUrl = jsonObject.getString("orig_thumb_url");
			}
			
		} catch (Exception e) {
			PALogger.log("Could not parse the PAArticle object");
		}
	
	}
	
	
	public PAArticle(String url){
		this.url=url;
	}
	
	public void setRelations(JSONArray relations) {
		this.relations = relations;
	}

	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		
		try {
			// The two flags are always written, false included; every other field is written only
			// when non-null.
			jsonObject.put("is_external", isExternal);
			jsonObject.put("ext_browser", shouldOpenInBrowser);

			if(title!=null){
				jsonObject.put("title", title);
			}
			
			if(url!=null){
				jsonObject.put("url", url);
			}
			
			if(thumbUrl!=null){
				jsonObject.put("thumb_url", thumbUrl);
			}
			
			if(alId!=null){
				jsonObject.put("al_id", alId);
			}
			
			if(notId!=null){
				jsonObject.put("not_id", notId);
			}
			
			if(systemSource!=null){
				jsonObject.put("system_source", systemSource);
			}
			
			if(publisher!=null){
				jsonObject.put("publisher", publisher);
			}
			
			if(relations!=null){
				jsonObject.put("relations", relations);
			}
			
			if(articleId!=null){
				jsonObject.put("id", articleId);
			}
			
			if(mediaType!=null){
				jsonObject.put("media_type", mediaType);
			}
			
			if(originalThumbUrl!=null){
				jsonObject.put("orig_thumb_url", originalThumbUrl);
			}
			
		
		} catch (Exception e) {
			PALogger.log("Could not translate PAArticle to json object");
		}
		
		
		return jsonObject;
	}
	

	//If this method returns null its not available
	public String getArticleIdForCampaignAndTemplate(String campaignId, String templateId){
		// Returns articleId on the first relation whose "c_id" and "t_id" both equal the
		// arguments, or null when relations is null, nothing matches, or articleId itself is null.
		// A relation missing either key, or a null campaignId, throws inside the loop; the
		// exception is logged and null is returned without checking later relations.
		try{
			if(relations!=null){
				for(int i=0 ; i< relations.length(); i++){
					JSONObject relationObjectAt = relations.getJSONObject(i);
					if(campaignId.equals(relationObjectAt.getString("c_id")) && templateId.equals(relationObjectAt.getString("t_id"))){
						return getArticleId();
					}
				}
			}
		}
		catch (Exception e) {
			PALogger.log("Error in getArticleIdForCampaignAndTemplate: "+e.getLocalizedMessage());
		}
		
		return null;
	}

	/**
	 * True exactly when the lookup above yields a non-null id, so a matching relation on an
	 * article without an id still counts as unavailable.
	 */
	public boolean isAvailabeForCampaignAndTemplate(String campaignId, String templateId){
		return getArticleIdForCampaignAndTemplate(campaignId, templateId)!=null;
	}
	
	
	
	
	
}

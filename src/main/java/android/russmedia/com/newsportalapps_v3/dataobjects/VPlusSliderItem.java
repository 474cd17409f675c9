/*
 * Holds one slider card's data parsed from a JSON item. Each field stays null unless its key is
 * present, and VPlusSlider.prepare reads these getters to fill a card.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import org.json.JSONException;
import org.json.JSONObject;

public class VPlusSliderItem
{
    private String title;
    private String category;
    private String url;
    private String imageUrl;
    private String branding;
    /**
     * Boxed so that a missing value stays null; getCommentCount turns null into 0.
     */
    private Integer commentCount;
    /**
     * Set from "id" when present, otherwise left null.
     */
    private Integer articleId;

    public VPlusSliderItem()
    {
    }

    /**
     * Copies flat keys directly and reads nested ones along the paths categoryLabel.category,
     * link.href, branding.name and image.img.src, skipping any step whose key is absent. It always
     * returns an item, even for an empty object. A key with the wrong type, such as "link" holding
     * a string, throws JSONException.
     */
    public static VPlusSliderItem fromJson(JSONObject json) throws JSONException {
        VPlusSliderItem item = new VPlusSliderItem();

        if (json.has("id"))
        {
            item.setArticleId(json.getInt("id"));
        }

        if (json.has("commentCount"))
        {
            item.setCommentCount(json.getInt("commentCount"));
        }

        if (json.has("title")) {
            item.setTitle(json.getString("title"));
        }

        if (json.has("categoryLabel")) {
            JSONObject categoryObj = json.getJSONObject("categoryLabel");
            if (categoryObj.has("category")) {
                item.setCategory(categoryObj.getString("category"));
            }
        }

        if (json.has("link")) {
            JSONObject linkObj = json.getJSONObject("link");
            if (linkObj.has("href")) {
                item.setUrl(linkObj.getString("href"));
            }
        }

        if (json.has("branding")) {
            JSONObject brandingObj = json.getJSONObject("branding");
            if (brandingObj.has("name")) {
                item.setBranding(brandingObj.getString("name"));
            }
        }

        if (json.has("image")) {
            JSONObject imageDataObj = json.getJSONObject("image");
            if (imageDataObj.has("img")) {
                JSONObject imageObj = imageDataObj.getJSONObject("img");
                if (imageObj.has("src")) {
                    item.setImageUrl(imageObj.getString("src"));
                }
            }
        }
        return item;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public String getBranding() {
        return branding;
    }

    public void setBranding(String branding) {
        this.branding = branding;
    }

    public int getCommentCount() {
        // commentCount is optional in the JSON; treat a missing value as no comments
        return commentCount != null ? commentCount : 0;
    }

    /**
     * The int is boxed on storage, so after this call getCommentCount returns the given value even
     * when it is 0.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }
}

/*
 * Serializable holder for one article entry: the constructor fixes id, comment count, title, image
 * URL, category, provider and premium flag, which then only have getters. Read time and date text
 * are set afterwards through setters and stay null until then. All fields are boxed types, so any
 * getter may return null.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.io.Serializable;

public class AddArticleDetail implements Serializable {

    private Integer id;

    private Integer commentCount;

    private String title;

    private String imageUrl;

    private String category;

    private String provider;

    private Boolean premium;

    private String dateAndTime;

    private Integer readTimeCount;



    /**
     * The image argument is stored as imageUrl.
     */
    public AddArticleDetail(Integer id, Integer commentCount, String title, String image, String category, String provider, Boolean premium) {
        this.id=id;
        this.commentCount=commentCount;
        this.title=title;
        this.imageUrl=image;
        this.category=category;
        this.provider=provider;
        this.premium=premium;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public String getCategory() {
        return category;
    }

    public String getProvider() {
        return provider;
    }



    public Boolean getPremium() {
        return premium;
    }

    public Integer getReadTimeCount() {
        return readTimeCount;
    }

    public void setReadTimeCount(Integer readTimeCount) {
        this.readTimeCount = readTimeCount;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }
}

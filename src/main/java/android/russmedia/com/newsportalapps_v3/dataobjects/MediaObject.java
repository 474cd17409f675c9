/*
 * Groups the counts and extras shown on an Aufmacher media teaser as public fields, each set once
 * by the constructor and open to direct writes afterwards.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.List;

/**
 * Model class for Aufmacher MediaObjects
 */
public class MediaObject {
	public int video_count = 0, gallery_count = 0, galleryimages_count = 0, comment_count = 0, reading_time = 0, article_count = 0;
	public List<AddArticleDetail> addArticles;
	public String date_time = null;

	/**
	 * Constructor for a media object
	 */
	public MediaObject(int videos, int galleries, int galleryimages, int comments, int articles, List<AddArticleDetail> addArticles, int reading_time, String date_time) {
		this.video_count = videos;
		this.gallery_count = galleries;
		this.galleryimages_count = galleryimages;
		this.comment_count = comments;
		// Argument order differs from field order: articles comes fifth and reading_time seventh,
		// so callers must follow the signature.
		this.article_count = articles;
        this.addArticles = addArticles;
		this.reading_time = reading_time;
		this.date_time = date_time;
	}
}

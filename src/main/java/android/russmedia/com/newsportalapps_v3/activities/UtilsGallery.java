package android.russmedia.com.newsportalapps_v3.activities;

import android.russmedia.com.newsportalapps_v3.dataobjects.ArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaSliderItem;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.misc.ImageSliderAdapter;

import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsGallery {
    /**
     * Marks an image string as ad JSON rather than an image address, e.g. {"type":"ad"} becomes
     * "ad//{"type":"ad"}".
     */
    public static final String ADPREFIX = "ad//";
    public static InfiniteScrollAdapter genInfiniteAdapter(JSONArray gallery, JSONObject ads, final RMActivity activity, boolean withAds, final int frameWidth,final boolean addImage,final String copyright,final String firstCopyright,final boolean isArticleGallery) {
        InfiniteScrollAdapter infiniteScrollAdapter = null;
        if (gallery != null) {
            ImageSliderAdapter imageSliderAdapter;
            ArrayList<MediaSliderItem> itemList = new ArrayList<>();
            String cpr = copyright;
            String firstCpr = firstCopyright;
            for (int i = 0; i < gallery.length(); i++) {
                JSONObject item = JsonParser.getJSONObject(gallery, i);
                String type = JsonParser.getString(item, "type");
                String image = null;
                String imageHd = null;
                // With withAds false an "ad" element matches none of the branches, leaves image
                // null and is skipped.
                if ("ad".equals(type) && withAds) {
                    image = ADPREFIX + item.toString();
                } else if ("picture".equals(type)) {
                    image = JsonParser.getString(item, "u");
                    imageHd = JsonParser.getString(item, "d");
                } else if (type == null) {
                    image = JsonParser.getString(item, "src");
                    cpr = JsonParser.getString(item, "copyright");
                }
                if (image != null) {
                    MediaSliderItem mediaSliderItem;
                    if (firstCpr != null) {
                        // i is the index in the source array, so skipped elements leave gaps: if
                        // element 0 is dropped, the first item gets 1. The frame width is passed
                        // as text.
                        mediaSliderItem = new MediaSliderItem(MediaSliderItem.TYPE_GALLERY, i, null, image, imageHd, null, Integer.toString(frameWidth), withAds,addImage,firstCpr);
                        firstCpr = null;
                    } else {
                        mediaSliderItem = new MediaSliderItem(MediaSliderItem.TYPE_GALLERY, i, null, image, imageHd, null, Integer.toString(frameWidth), withAds,addImage,cpr);
                    }
                    itemList.add(mediaSliderItem);
                }
            }
            imageSliderAdapter = new ImageSliderAdapter(itemList, activity, ads, true, isArticleGallery);
            infiniteScrollAdapter = InfiniteScrollAdapter.wrap(imageSliderAdapter);
        }

        return infiniteScrollAdapter;
    }
    public static ArrayList<MediaSliderItem> genMediaSliderItemArrayList(JSONArray gallery, JSONObject ads, final RMActivity activity, boolean withAds, final boolean addImage) {
        if (gallery != null) {
            ArrayList<MediaSliderItem> itemList = new ArrayList<>();
            for (int i = 0; i < gallery.length(); i++) {
                JSONObject item = JsonParser.getJSONObject(gallery, i);
                String type = JsonParser.getString(item, "type");
                String image = null;
                String imageHd = null;
                String cpr = null;
                if ("ad".equals(type) && withAds) {
                    image = ADPREFIX + item.toString();
                } else if ("picture".equals(type)) {
                    image = JsonParser.getString(item, "u");
                    imageHd = JsonParser.getString(item, "d");
                } else if (type == null) {
                    image = JsonParser.getString(item, "src");
                    cpr = JsonParser.getString(item, "copyright");
                }
                if (image != null) {
                    MediaSliderItem mediaSliderItem;
                    mediaSliderItem = new MediaSliderItem(MediaSliderItem.TYPE_GALLERY, i, null, image, imageHd, null, null, withAds,addImage, cpr);
                    itemList.add(mediaSliderItem);
                }
            }
            return itemList;
        }

        return null;
    }
    /**
     * Builds the picture entry by putting the image source into JSON text and inserting it at
     * index 0. When the article has no image it returns null, not the unchanged gallery.
     */
    public static JSONArray addArticleImageAsFirstGalleryImage(ArticleDetail article, JSONArray gallery) {
        if (article.getArticleImgSrc() != null) {
            return JsonParser.insertFirst(gallery, JsonParser.JSONObject("{\n" +
                    "\"u\": \"" + article.getArticleImgSrc() + "\",\n" +
                    "\"type\": \"picture\"\n" +
                    "}"));
        }
        return null;
    }

}

package android.russmedia.com.newsportalapps_v3.dataobjects;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VPlusSliderItemTest {

    @Test
    public void sliderItemReadsNestedFields() throws JSONException {
        VPlusSliderItem item = VPlusSliderItem.fromJson(new JSONObject("{\"id\":7,\"title\":\"Alpenblick\","
                + "\"categoryLabel\":{\"category\":\"V+\"},\"link\":{\"href\":\"https://x/7\"},"
                + "\"image\":{\"img\":{\"src\":\"https://x/7.png\"}}}"));
        assertEquals(7, item.getArticleId());
        assertEquals("Alpenblick", item.getTitle());
        assertEquals("V+", item.getCategory());
        assertEquals("https://x/7", item.getUrl());
        assertEquals("https://x/7.png", item.getImageUrl());
        assertEquals(0, item.getCommentCount());
    }

    @Test(expected = JSONException.class)
    public void wrongTypeThrows() throws JSONException {
        VPlusSliderItem.fromJson(new JSONObject("{\"link\":\"not an object\"}"));
    }
}

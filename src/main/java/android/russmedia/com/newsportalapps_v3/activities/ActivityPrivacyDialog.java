/*
 * Shows the welcome-slider layout without a title bar; it ignores API replies and navigation
 * requests, and it swallows the back key.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.view.Window;
import android.webkit.WebView;

public class ActivityPrivacyDialog extends RMActivity
{
    WebView webView;
   
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, so the feature is requested
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome_slider);
    }
    
    @Override
    public void apiResponseReceived (String jsonData, int type)
    {
        
    }
    
    @Override
    public String getTag()
    {
        return null;
    }
    
    @Override
    public void navigateTo (String action, String data, String optionalData, int actionId)
    {
        
    }
    
    /**
     * Does not call super, so pressing back leaves this screen open.
     */
    @Override
    public void onBackPressed ()
    {
        
    }
}

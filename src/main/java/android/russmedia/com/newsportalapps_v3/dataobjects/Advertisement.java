/*
 * Wraps the advertising part of the global config and answers lookups on it. The config is held as
 * JSON text, so this Serializable object keeps no JSONObject field, and every call reparses it.
 * get_adchannel_from_pageobj extracts a page's ad channel, which get_alias_from_adchannel can use
 * to find an alias in that channel's list or in the default list.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.helper.JsonParser;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement implements Serializable {

    //Advertisement object wraps the contents of the globalConfig field

    //const for the default config
    private static final String DEF_CONFIG = "default";

    //hold the global config itself
    private String globalConfig = null;

    public Advertisement(JSONObject globalConfig) {
        this.globalConfig = globalConfig.toString();
    }

    public JSONObject getGlobalConfig() {
        return JsonParser.JSONObject(this.globalConfig);
    }

    public String get_alias_from_adchannel(String adChannel, String alias_name) {
        String responseAlias = null;

        try {
            JSONObject config = JsonParser.JSONObject(globalConfig);

            if (config != null) {

                JSONArray derefArray = null;

                // The channel's array is used when the channel is given and present, otherwise the
                // "default" array; with neither, derefArray stays null and the method returns
                // null.
                if (adChannel != null && !config.isNull(adChannel)) {
                    derefArray = config.getJSONArray(adChannel);
                } else if (!config.isNull(DEF_CONFIG)) {
                    derefArray = config.getJSONArray(DEF_CONFIG);
                }


                // Returns the value from the first entry, in array order, that has alias_name:
                // e.g. with "news" mapping to [{"b":"y"},{"a":"z"}] and alias "a", the first
                // getString throws and is ignored, then "z" is returned.
                if (alias_name != null && derefArray != null && derefArray.length() > 0) {
                    int count = derefArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject obj = derefArray.getJSONObject(i);

                        try {
                            responseAlias = obj.getString(alias_name);
                        } catch (JSONException e) {
                        }

                        if (responseAlias != null)
                            return responseAlias;
                    }
                }
            }
        } catch (JSONException jse) {
            // A non-array channel value or a non-object entry ends the lookup here with null.
            jse.printStackTrace();
        }
        return responseAlias;
    }

    public String get_adchannel_from_pageobj(JSONObject pobj) {
        try {
            // Walks config > meta > ads > dfp > channel and returns null once a level is absent or
            // has the wrong JSON type.
            if (!pobj.isNull("config")) {
                if (pobj.has("config")) {
                    JSONObject pconfig = pobj.getJSONObject("config");
                    if (pconfig.has("meta")) {
                        JSONObject pmeta = pconfig.getJSONObject("meta");
                        if (pmeta.has("ads")) {
                            JSONObject pads = pmeta.getJSONObject("ads");
                            if (pads.has("dfp")) {
                                JSONObject pdfp = pads.getJSONObject("dfp");
                                if (pdfp.has("channel")) {
                                    return pdfp.getString("channel");
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        return null;
    }

}

/*
 * Reacts to the push-notification switches on the settings screen, telling them apart by the tag
 * each switch carries. The global switch opts the device in or out through the PushWoosh helper
 * and then sets every category switch through the settings activity. A category switch maps its
 * tag to a category action and enables or disables that push category. Enabling a category needs
 * push to be on for the user; otherwise the switch is turned back off.
 */
package android.russmedia.com.newsportalapps_v3.listeners;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivitySettings;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.helper.PushWoosh;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pushwoosh.Pushwoosh;

public class OnPushSettingChange implements CompoundButton.OnCheckedChangeListener {

    private ActivitySettings settings;

    public OnPushSettingChange(ActivitySettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both tags must be set on every switch that uses this listener, or toString throws on
        // null.
        String tag = buttonView.getTag(R.string.setting_push_tag).toString();
        String tag_title = buttonView.getTag(R.string.setting_push_tag_title).toString();

        if (isChecked) {
            if (tag.equals(settings.getString(R.string.setting_push_global))) {
                // Global enable

                PushWoosh.optInPushes(settings);
                settings.change_category_switches("ON");

            } else if (tag.equals(settings.getString(R.string.setting_push_tee))) {
                // Test push setting
                String token = SharedPreferencesCache.getString(settings, "pushtoken", "");
                String hwid = Pushwoosh.getInstance().getHwid();
                if (!token.equals("")) {
                    if (!hwid.equals("")) {
                    }
                }
            } else {
                // A category was enabled
                if (PushWoosh.user_enabled_push(settings)) {
                    String cat_tag = settings.find_action_by_name(tag);
                    if (cat_tag != null) {
                        settings.enable_push_category(cat_tag, tag_title);
                    }
                } else {
                    // Push is off, so the user is told and the switch is reset; setChecked(false)
                    // fires this listener again with isChecked false, which runs the category
                    // disable branch below.
                    Toast
                            .makeText(settings,
                                    settings.getString(R.string.setting_push_disabled),
                                    Toast.LENGTH_LONG).show();
                    buttonView.setChecked(false);
                }
            }
        } else {
            if (tag.equals(settings.getString(R.string.setting_push_global))) {
                // Global disable
                PushWoosh.optOutPushes(settings);

                settings.change_category_switches("OFF");
            } else if (tag.equals(settings.getString(R.string.setting_push_tee))) {
                String token = SharedPreferencesCache.getString(settings, "pushtoken", "");

                if (!token.equals("")) {

                }
            } else {
                // A category was disabled
                String cat_tag = settings.find_action_by_name(tag);
                // Tags with no matching action are ignored; disabling needs no global check.
                if (cat_tag != null) {
                    settings.disable_push_category(cat_tag);
                }
            }
        }
    }
}

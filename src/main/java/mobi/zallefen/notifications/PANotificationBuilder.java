/*
 * Builds and posts Android notifications for a push campaign in three forms: a plain notification,
 * an enriched one with custom small and expanded RemoteViews, and a poll with answer slots. Each
 * build method starts from a builder, takes its defaults and sound from getDefaults and
 * getNotificationSound, and attaches layouts whose view ids are looked up by name through
 * PANotificationUtils.getIdentifier. Every tappable area gets a PendingIntent to PAActivity whose
 * extras carry the campaign, the notification and a click type. The main image bitmap and the
 * recommended articles are held in fields between steps. The small view, when built first, caches
 * the main image that the big view and the large icon then reuse, and received and view events are
 * reported only after the notification has been built.
 */
package mobi.zallefen.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import mobi.zallefen.PAActivity;
import mobi.zallefen.ZalleFen;
import mobi.zallefen.events.PAEventManager;
import mobi.zallefen.exceptions.PANotificationMissingIdException;
import mobi.zallefen.external.PAOutbrainManager;
import mobi.zallefen.external.PATaboolaManager;
import mobi.zallefen.models.PAArticle;
import mobi.zallefen.models.PACampaign;
import mobi.zallefen.models.PAFeature;
import mobi.zallefen.models.PANotification;
import mobi.zallefen.models.PAPoll;
import mobi.zallefen.models.PAPollAnswer;
import mobi.zallefen.models.PATemplate;
import mobi.zallefen.sync.PASyncConfigurationModel;
import mobi.zallefen.sync.PASyncManager;
import mobi.zallefen.utils.PAConfig;
import mobi.zallefen.utils.PAGeneralUtils;
import mobi.zallefen.utils.PAImageUtils;
import mobi.zallefen.utils.PALogger;
import mobi.zallefen.utils.PASharedData;
import mobi.zallefen.utils.PAStringUtils;

import org.json.JSONArray;

/**
 *
 * @hide
 */
public class PANotificationBuilder {

    /**
     * String tags that name what the user tapped. Each is used as the prefix of the intent action
     * (type + "_" + notification id) and is also stored under the "PAClickType" extra, so
     * PAActivity can tell taps apart.
     */
    public static class PAClickType {
        public static final String PAMainLayoutClick = "Main";
        public static final String PABigShareClick = "BigShare";
        public static final String PASmallShareClick = "SmallShare";
        public static final String PAMainSmallViewClick = "SmallView";
        public static final String PADefaultLayoutClick = "Default";
        public static final String PAEnrichmentClick = "Enrichment";
        public static final String PATaboolaLinkClick = "TaboolaLink";
        public static final String PAOutbrainLinkClick = "OutbrainLink";
        public static final String PAVideoClick = "Video";
        /**
         * Poll answers get their index appended before use, so the second answer's type becomes
         * "Poll_Answer_1".
         */
        public static final String PAPollAnswer = "Poll_Answer";
        public static final String PAPollDefaultView = "Poll_DefaultView";
        public static final String PAPollQuestion = "Poll_Question";
        public static final String PAPollSmallView = "Poll_SmallView";
    }

    /**
     * Used for resource lookups, shared preferences, system services and as the owner of every
     * PendingIntent. All build methods dereference it.
     */
    private Context context;
    private PACampaign campaign;
    /**
     * Taken from the campaign's selected template in the constructor. It stays null when no
     * campaign is given, and getSmallContentView checks for that, but the enriched big view paths
     * read it without a check.
     */
    private PATemplate template;
    /**
     * Payload extras that are merged into every action intent through
     * getIntentBundleForZalleFenActions. The default builders also attach them to the notification
     * with setExtras.
     */
    private Bundle bundle;                                          // notification bundle
    private PANotification notification;

    /**
     * Cache for the main notification image. Small view builders store the bitmap here once they
     * have it, so a later big view and the large icon reuse it instead of downloading it again.
     */
    private Bitmap mainNotificationImage;
    /**
     * Checked before each main image download. When it is true and no cached bitmap exists, no
     * download is attempted and the views fall back to their no-image form.
     */
    private boolean didTryDownloadingMainNotificationImage;

    /**
     * Articles shown in the expanded view by whichever feed builder ran last. They are passed to
     * the features-view event in buildNotification and stay null when no feed feature was built.
     */
    private ArrayList<PAArticle> localArticles;

    public PANotificationBuilder() {

    }

    /**
     * Stores the inputs as given. The template is resolved once here, so later changes to the
     * campaign's selected template are not seen by this builder.
     */
    public PANotificationBuilder(Context inContext, Bundle inBundle, PACampaign inCampaign, PANotification inNotification) {
        context = inContext;
        bundle = inBundle;
        campaign = inCampaign;
        if(campaign != null) {
            template = inCampaign.getSelectedTemplate();
        }
        notification = inNotification;
    }

    /**
     * Builds the notification according to recieved data
     * */
    @SuppressLint("InlinedApi")
    public Notification buildNotification() {
        // Builds the enriched notification in a fixed order. Base fields, color, priority, style
        // and sound go onto a Notification.Builder, which is built right away. The custom small
        // and big RemoteViews are then assigned directly to the built Notification's fields, and
        // finally the events are reported. The resulting Notification is returned but not posted.
        try {
            PALogger.log("Going to build the enriched notification");

            // Uses the context-only builder constructor, so no notification channel is set here.
            Notification.Builder notificationBuilder = new Notification.Builder(context);

            // set simple notification params
            notificationBuilder.setContentIntent(getPendingIntentForAction(PAClickType.PADefaultLayoutClick, -1, getLaunchIntentClassName(notification), null));        // when the user clicks the notification (not a button)
            // getNotificationSmallIcon tries a provider-specific drawable, then manifest
            // meta-data, then the app icon.
            notificationBuilder.setSmallIcon(getNotificationSmallIcon(context));
            notificationBuilder.setTicker(notification.getTitle());
            notificationBuilder.setContentTitle(notification.getTitle());
            notificationBuilder.setContentText(notification.getText());
            notificationBuilder.setAutoCancel(true);
            // Stamps the post time. The custom views show their own hour:minute text separately.
            notificationBuilder.setWhen(System.currentTimeMillis());

            // A stored value of 0 means no color was configured, so the icon keeps the platform
            // default. The color is also skipped when the device capability flag is off.
            int backgroundColor = PASharedData.getInstance(context).getPrefInt("NOTIFICATION_ICON_BACKGROUND_COLOR", 0);
            if (backgroundColor != 0) {
                if (PAConfig.PADeviceCapabilities.PA_NOTIFICATION_ICON_BACKGROUND_COLOR) {
                    notificationBuilder.setColor(backgroundColor);
                }
            }

            // Supplies the priority value that is applied below when the device supports
            // notification priority.
            PASyncConfigurationModel configurationModel = new PASyncConfigurationModel(context);

            // set the notification priority
            if (PAConfig.PADeviceCapabilities.PA_NOTIFICATION_PRIORITY) {
                notificationBuilder.setPriority(configurationModel.getPriority());
            }
            // set the style
            if (PAConfig.PADeviceCapabilities.PA_SUPPORT_BIT_TEXT_STYLE) {
                notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(notification.getText()));
            }

            // vibration and sound
            if (notification.getSound() != null) {
                // A non-null payload sound is treated as a custom sound. getDefaults(false) then
                // leaves DEFAULT_SOUND out of the flags so that setSound below decides the sound;
                // with no payload sound the device default sound may be included.
                notificationBuilder.setDefaults(getDefaults(false));
            } else {
                notificationBuilder.setDefaults(getDefaults(true));
            }
            if (notification.getSound() != null) {
                // "silent" overrides the flags just chosen with 0, which drops default sound,
                // vibration and lights. setSound is not called in that case.
                if (notification.getSound().equals("silent")) {
                    notificationBuilder.setDefaults(0);
                } else if (ZalleFen.isSoundEnabled(context)) {
                    // A custom sound is applied only when the user has sound enabled. Otherwise
                    // only the flags chosen above apply.
                    notificationBuilder.setSound(getNotificationSound(context, notification.getSound()));
                }
            }

            // Built before the custom views exist. This works because contentView, bigContentView
            // and largeIcon are public fields of Notification that can be set after build().
            Notification notification1 = notificationBuilder.build();

            RemoteViews bigContentView = null;
            RemoteViews contentView = null;

            // campaign participants in the control group get the small view only
            if (campaign.isPartOfControlGroup()) {
                // Control group members get the custom small view and never an expanded view. If
                // the small view fails to build, the system default layout with the title and text
                // set above remains.
                contentView = getSmallContentView();
                if (contentView != null) {
                    notification1.contentView = contentView;
                }

            } else {
                // if this is a Push Apps populated Template
                if (template.getSettings().isShowSmallView()) {
                    // For the other members, the small view is built only when the template asks
                    // for it. Otherwise contentView stays null, and the drag-to-expand fallback
                    // below skips it.
                    contentView = getSmallContentView();
                    if (contentView != null) {
                        notification1.contentView = contentView;
                    }
                }
                // Expanded views are attempted only on devices whose capability flag allows a big
                // content view.
                if (PAConfig.PADeviceCapabilities.PA_SUPPORT_BIG_CONTENT_VIEW) {
                    // Null means the template's layout or features could not be built, for example
                    // an unknown layout id, a missing main image or too few recommendations. That
                    // leads to the fallback below.
                    bigContentView = getBigContentView();
                    if (bigContentView != null) {
                        notification1.bigContentView = bigContentView;
                    }
                    else {
                        // no big view could be built, falling back to an expanded small view without drag to expand
                        if (template.getSettings().isShowDragToExpand() && contentView != null) {
                            // The collapsed view hides its expand hint, because the fallback
                            // expanded view below would only repeat the same content.
                            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.GONE);
                        }
                        // A fresh small view instance is needed because a RemoteViews object
                        // carries its own actions. It is reused as the expanded view with the hint
                        // hidden and up to 10 lines of message text, so the full text shows when
                        // the notification is expanded.
                        bigContentView = getSmallContentView();
                        if (bigContentView != null) {
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.GONE);
                            bigContentView.setInt(PANotificationUtils.getIdentifier("notification_message_text_view", "id", context), "setMaxLines", 10);
                            notification1.bigContentView = bigContentView;
                        }
                    }
                }
            }

            // The main image is downloaded while the views above are built, after build(), so it
            // goes onto the built Notification's field.
            if(mainNotificationImage != null) {
                // Only set when a small view builder cached a bitmap. getBigContentView reads the
                // cache but does not write to it.
                notification1.largeIcon = mainNotificationImage;
            }

            // One timestamp is shared by both events so that they can be matched as a single
            // delivery.
            long timestamp = System.currentTimeMillis();
            if(campaign != null) {
                // Reports that the push was received. This happens before the caller posts the
                // notification, so a later failure in notify still counts as received.
                PAEventManager.reportPushReceivedEvent(context, notification, campaign, timestamp);
            }
            if(bigContentView != null) {
                // Runs whenever any expanded view was attached, including the small-view fallback.
                // In that case localArticles may be null or may hold articles from a feed that did
                // not complete.
                PAEventManager.reportPushFeaturesViewEvent(context, notification, campaign, localArticles, timestamp);
            }

            // Returned without being posted. buildAndShow is the entry point that also calls
            // NotificationManager.notify.
            return notification1;
        } catch (Exception exc) {
            // Both Exceptions and Errors are caught and logged, so callers receive null rather
            // than a crash.
            PALogger.logError("Could not create enriched notification: " + exc.getLocalizedMessage());
        } catch (Error err) {
            PALogger.logError("Could not create enriched notification: " + err.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Builds and shows the notification
     * */
    public boolean buildAndShow() {
        try {
            // Builds the notification and posts it under the payload's internal id. Posting again
            // with the same id replaces the notification that is already shown. Any exception is
            // logged and turns into a false result.
            Notification notification = buildNotification();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // this.notification refers to the payload field; the local variable above shadows that
            // name with the built Notification.
            notificationManager.notify(this.notification.getInternalNotificationId(), notification);
            return true;
        } catch (Exception exc) {
            PALogger.log("Build and show failed: " + exc.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Returns the default configurations of sound, vibrate and lights according to device state
     * @param isDefaultSound Information about if the notification has custom sound or not. True if the default device sound is in use, false if there is a custom sound.
     * */
    private int getDefaults(boolean isDefaultSound) {
        // Combines three inputs into Notification.DEFAULT_* flags: the user's sound setting, the
        // user's vibrate setting together with the device check, and whether the payload has its
        // own sound. Example: sound enabled, VIBRATE permission missing, no payload sound gives
        // isVibrate false and isDefaultSound true, so the second branch returns DEFAULT_SOUND |
        // DEFAULT_LIGHTS = 1 | 4 = 5.
        int defaults = Notification.DEFAULT_ALL;

        // With a custom sound, sound must not come from the defaults, because the caller sets it
        // explicitly. So this fallback is vibrate plus lights (6), not -1, or lights alone (4) when
        // vibration is off.
        int customSoundDefaults = isDefaultSound ? Notification.DEFAULT_ALL : Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        // Vibration needs both the user preference and checkIfVibrationExistsAndGranted. Without
        // the permission the flag stays false even if the user enabled vibration.
        boolean isVibrate;
        if (ZalleFen.isVibrateEnabled(context) && checkIfVibrationExistsAndGranted(context)) {
            isVibrate = true;
        } else {
            isVibrate = false;
        }
        boolean isSound = ZalleFen.isSoundEnabled(context);

        // The branches are checked in order. Any mix not matched above, such as sound enabled with
        // a custom sound file, ends in the else branch with customSoundDefaults, or lights alone
        // without vibration.
        if (isSound && isVibrate && isDefaultSound) {
            // Example: sound and vibrate both enabled with no payload sound returns DEFAULT_ALL
            // (-1), so sound, vibration and lights all come from the system.
            defaults = Notification.DEFAULT_ALL;  // use all defaults
        } else if (isSound && !isVibrate && isDefaultSound) {
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        } else if (isVibrate && !isSound) {
            // Sound disabled with vibration available gives 2 | 4 = 6, whether or not the payload
            // names a sound.
            defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else if (!isVibrate && !isSound) {
            // Lights alone (4) is the floor whenever neither sound nor vibration is usable.
            defaults = Notification.DEFAULT_LIGHTS; // use only default color lights
        } else {
            defaults = isVibrate ? customSoundDefaults : Notification.DEFAULT_LIGHTS;
        }

        return defaults;
    }

    /**
     * Same decision table as getDefaults, used by the NotificationCompat path.
     */
    private int getDefaultsPreOS16(boolean isDefaultSound) {
        // Produces the same flags as getDefaults for every input, so a change to one table has to
        // be repeated in the other to keep both builder paths consistent.
        int defaults = Notification.DEFAULT_ALL;

        int customSoundDefaults = isDefaultSound ? Notification.DEFAULT_ALL : Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        boolean isVibrate;
        if (ZalleFen.isVibrateEnabled(context) && checkIfVibrationExistsAndGranted(context)) {
            isVibrate = true;
        } else {
            isVibrate = false;
        }
        boolean isSound = ZalleFen.isSoundEnabled(context);

        if (isSound && isVibrate && isDefaultSound) {
            defaults = Notification.DEFAULT_ALL;  // use all defaults
        } else if (isSound && !isVibrate && isDefaultSound) {
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        } else if (isVibrate && !isSound) {
            defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else if (!isVibrate && !isSound) {
            defaults = Notification.DEFAULT_LIGHTS; // use only default color lights
        } else {
            defaults = isVibrate ? customSoundDefaults : Notification.DEFAULT_LIGHTS;
        }

        return defaults;
    }
    /**
     * Returns launch class name according to payload and default value in configuration
     **/
    private String getLaunchIntentClassName(PANotification pNotification) {
        // The payload's class wins. Otherwise the manifest meta-data
        // "ZalleFen_DefaultLaunchIntentClass" is used. An empty string from either source is
        // treated the same as null.
        String className = null;
        if (pNotification.getLaunchIntentClassName() != null && pNotification.getLaunchIntentClassName().length() != 0) {
            className = pNotification.getLaunchIntentClassName();
        } else {
            className = PAGeneralUtils.getStringFromMetaDataByKey("ZalleFen_DefaultLaunchIntentClass", context);
            if (className == null || className.length() == 0) {
                className = null;
            }
        }
        return className;
    }

    /*
     *
     *
     * NO ENRICHMENT
     *
     *
     * */

    /**
     * Builds a default notification without enrichments
     * */
    public void buildDefaultNotification() {
        // Posts a plain notification that has no template features. It uses the payload title and
        // text, the custom small view, and a copy of the small view as the expanded view. An empty
        // text aborts without posting. Every Exception or Error is caught and logged with a
        // generic message.
        try {
            Notification.Builder notificationBuilder = new Notification.Builder(context);

            // Falls back to the application name, so a payload with only a text still gets a
            // visible title.
            if (PAStringUtils.isEmptyString(notification.getTitle())){
                notification.setTitle(PAGeneralUtils.getApplicationName(context));
            }

            // Text is required. The method returns before building anything, so nothing is posted.
            if (PAStringUtils.isEmptyString(notification.getText())){
                PALogger.logError("No message found in notification payload");
                return;
            }

            notificationBuilder.setContentTitle(notification.getTitle());
            notificationBuilder.setContentText(notification.getText());
            notificationBuilder.setSmallIcon(getNotificationSmallIcon(context));
            notificationBuilder.setAutoCancel(true);
            if (PAConfig.PADeviceCapabilities.PA_SUPPORT_BIT_TEXT_STYLE) {
                notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(notification.getText()));
            }

            int backgroundColor = PASharedData.getInstance(context).getPrefInt("NOTIFICATION_ICON_BACKGROUND_COLOR", 0);
            if (backgroundColor != 0) {
                if (PAConfig.PADeviceCapabilities.PA_NOTIFICATION_ICON_BACKGROUND_COLOR) {
                    notificationBuilder.setColor(backgroundColor);
                }
            }

            // Unlike buildNotification, this passes the payload bundle as extras, so its keys are
            // put on the intent directly and are merged again by
            // getIntentBundleForZalleFenActions.
            notificationBuilder.setContentIntent(getPendingIntentForAction(PAClickType.PADefaultLayoutClick, -1, getLaunchIntentClassName(notification), bundle));

            // The flags are chosen from the payload sound as it arrived, before the stored default
            // sound file may replace it below. So a null payload sound still counts as the device
            // default sound for the flags.
            int defaultConfiguration = Notification.DEFAULT_ALL;
            if (notification.getSound() != null){
                defaultConfiguration = getDefaults(false);
            }
            else {
                defaultConfiguration = getDefaults(true);
            }

            // An empty sound or "default" is replaced by the stored DEFAULT_SOUND_FILE name when
            // one exists. Example: payload sound null and stored "chime" gives getDefaults(true)
            // for the flags and then setSound with the "chime" raw resource.
            if (PAStringUtils.isEmptyString(notification.getSound()) || notification.getSound().equals("default")){
                String defaultSoundFileName = PASharedData.getInstance(context).getPrefString("DEFAULT_SOUND_FILE", "");
                if (defaultSoundFileName.length() > 0){
                    notification.setSound(defaultSoundFileName);
                }
            }

            // Applied before the silent check below, which can reset these flags to 0.
            notificationBuilder.setDefaults(defaultConfiguration);

            if (notification.getSound() != null) {
                if (notification.getSound().equals("silent")) {
                    notificationBuilder.setDefaults(0);
                } else if (ZalleFen.isSoundEnabled(context)) {
                    notificationBuilder.setSound(getNotificationSound(context, notification.getSound()));
                }
            }
            notificationBuilder.setWhen(System.currentTimeMillis());

            // Set through setContent before build(). The enriched path instead assigns contentView
            // on the built Notification.
            RemoteViews contentView = getSmallContentView();
            if (contentView != null) {
                notificationBuilder.setContent(contentView);
            }

            // Attaches the payload bundle to the Notification itself as well as to its click
            // intent.
            notificationBuilder.setExtras(bundle);
            Notification notification1 = notificationBuilder.build();

            // A second, separate small view instance serves as the expanded view, with the drag
            // hint hidden and up to 10 message lines. A RemoteViews object holds its own list of
            // actions, so one instance is not shared between the two fields.
            if (PAConfig.PADeviceCapabilities.PA_SUPPORT_BIG_CONTENT_VIEW){
                contentView = getSmallContentView();
                if (contentView != null){
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.GONE);
                    contentView.setInt(PANotificationUtils.getIdentifier("notification_message_text_view", "id", context), "setMaxLines", 10);
                    notification1.bigContentView = contentView;
                }
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posts under the internal id, which replaces any shown notification with the same id.
            notificationManager.notify(notification.getInternalNotificationId(), notification1);
        }
        catch (Exception | Error exc){
            PALogger.logError("Could not create notification. One of the parameters is missing");
        }
    }

    /**
     * Builds a default notification without enrichments
     * */
    public void buildDefaultNotificationPreOS16() {
        // Posts a plain notification through NotificationCompat. It has no custom RemoteViews, and
        // the stored DEFAULT_SOUND_FILE is not applied here. Otherwise it follows the same title,
        // text, color, sound and intent rules as buildDefaultNotification.
        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

            if (PAStringUtils.isEmptyString(notification.getTitle())){
                notification.setTitle(PAGeneralUtils.getApplicationName(context));
            }

            if (PAStringUtils.isEmptyString(notification.getText())){
                PALogger.logError("No message found in notification payload");
                return;
            }

            notificationBuilder.setContentTitle(notification.getTitle());
            notificationBuilder.setContentText(notification.getText());
            notificationBuilder.setSmallIcon(getNotificationSmallIcon(context));
            notificationBuilder.setAutoCancel(true);
            // BigTextStyle is set without a capability check, because NotificationCompat handles
            // devices that lack the style.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getText()));

            int backgroundColor = PASharedData.getInstance(context).getPrefInt("NOTIFICATION_ICON_BACKGROUND_COLOR", 0);
            if (backgroundColor != 0) {
                if (PAConfig.PADeviceCapabilities.PA_NOTIFICATION_ICON_BACKGROUND_COLOR) {
                    notificationBuilder.setColor(backgroundColor);
                }
            }

            notificationBuilder.setContentIntent(getPendingIntentForAction(PAClickType.PADefaultLayoutClick, -1, getLaunchIntentClassName(notification), bundle));

            int defaultConfiguration = Notification.DEFAULT_ALL;
            if (notification.getSound() != null){
                defaultConfiguration = getDefaultsPreOS16(false);
            }
            else {
                defaultConfiguration = getDefaultsPreOS16(true);
            }

            notificationBuilder.setDefaults(defaultConfiguration);
            if (notification.getSound() != null) {
                if (notification.getSound().equals("silent")) {
                    notificationBuilder.setDefaults(0);
                } else if (ZalleFen.isSoundEnabled(context)) {
                    notificationBuilder.setSound(getNotificationSound(context, notification.getSound()));
                }
            }
            notificationBuilder.setWhen(System.currentTimeMillis());

            // Carries the payload bundle on the notification, as in the non-compat default path.
            notificationBuilder.setExtras(bundle);
            Notification notification1 = notificationBuilder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notification.getInternalNotificationId(), notification1);
        }
        catch (Exception | Error exc){
            PALogger.logError("Could not create notification. One of the parameters is missing");
        }
    }

    /*
     *
     *
     * POLL ENRICHMENT
     *
     *
     * */

    /**
     * Builds the poll notification according to recieved data
     * */
    @SuppressLint("InlinedApi")
    public void buildPollNotification(PAPoll poll) {
        // Builds and posts a poll notification. The collapsed view shows the poll text, and the
        // expanded view holds a question header and one tappable slot per answer. Any failure in
        // the expanded view returns before notify, so nothing is posted. The received and
        // poll-view events are reported only after a successful notify.
        try {
            PALogger.log("Going to build the enriched notification");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification.Builder notificationBuilder = new Notification.Builder(context);

            // set simple notification params
            notificationBuilder.setContentIntent(getPendingIntentForPoll(poll, null, PAClickType.PAPollDefaultView, -1, getLaunchIntentClassName(notification)));        // when the user clicks the notification (not a button)
            notificationBuilder.setSmallIcon(getNotificationSmallIcon(context));
            // Ticker, content text and big text all show the poll's question text, while the title
            // comes from the payload.
            notificationBuilder.setTicker(poll.getText());
            notificationBuilder.setContentTitle(notification.getTitle());
            notificationBuilder.setContentText(poll.getText());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setWhen(System.currentTimeMillis());

            int backgroundColor = PASharedData.getInstance(context).getPrefInt("NOTIFICATION_ICON_BACKGROUND_COLOR", 0);
            if (backgroundColor != 0) {
                if (PAConfig.PADeviceCapabilities.PA_NOTIFICATION_ICON_BACKGROUND_COLOR) {
                    notificationBuilder.setColor(backgroundColor);
                }
            }

            PASyncConfigurationModel configurationModel = new PASyncConfigurationModel(context);

            // set the notification priority
            if (PAConfig.PADeviceCapabilities.PA_NOTIFICATION_PRIORITY) {
                notificationBuilder.setPriority(configurationModel.getPriority());
            }
            // set the style
            if (PAConfig.PADeviceCapabilities.PA_SUPPORT_BIT_TEXT_STYLE) {
                notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(poll.getText()));
            }

            // vibration and sound
            if (notification.getSound() != null) {
                notificationBuilder.setDefaults(getDefaults(false));
            } else {
                notificationBuilder.setDefaults(getDefaults(true));
            }
            if (notification.getSound() != null) {
                if (notification.getSound().equals("silent")) {
                    notificationBuilder.setDefaults(0);
                } else if (ZalleFen.isSoundEnabled(context)) {
                    notificationBuilder.setSound(getNotificationSound(context, notification.getSound()));
                }
            }

            // Built before the expanded view so that it caches the poll image in
            // mainNotificationImage, which the poll_text layouts reuse below instead of
            // downloading it again.
            RemoteViews smallContentView = getSmallContentViewForPoll(poll);
            if (smallContentView != null) {
                notificationBuilder.setContent(smallContentView);
            }

            // The expanded view is added after build() by assigning the bigContentView field
            // directly.
            Notification notification1 = notificationBuilder.build();

            if (PAConfig.PADeviceCapabilities.PA_SUPPORT_BIG_CONTENT_VIEW) {
                // a failure in the big view aborts the whole poll notification
                try {
                    // Poll layout ids map to poll_images1, poll_text1 or poll_text2. Any other id
                    // ends the method without posting.
                    String layoutXmlName = getLayoutXmlNameForLayoutId(poll.getLayoutId());

                    if (layoutXmlName == null) {
                        return;
                    }

                    // The layout is looked up by name in the app's own package, so the app has to
                    // ship a layout resource with that name.
                    RemoteViews bigContentView = new RemoteViews(context.getApplicationContext().getPackageName(), PANotificationUtils.getIdentifier(layoutXmlName, "layout", context));
                    setBackgroundColorAccordingToTheme(poll.getTheme(), bigContentView, "notification_base_layout");

                    // The image-answer layout always uses the header without a main image, hiding
                    // both upper layouts whatever the poll image is.
                    if (poll.getLayoutId().equals("poll_images")) {

                        bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_wide_image_upper_layout", "id", context), View.GONE);

                        bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_upper_layout", "id", context), View.GONE);
                        bigContentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_icon_no_main_image", "id", context), getApplicationIcon(context));
                        bigContentView.setTextViewText(PANotificationUtils.getIdentifier("notification_title_no_main_image", "id", context), notification.getTitle());
                        bigContentView.setTextViewText(PANotificationUtils.getIdentifier("notification_subtitle_no_main_image", "id", context), poll.getText());

                        bigContentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_upper_layout_no_main_image", "id", context), getPendingIntentForPoll(poll, null, PAClickType.PAPollQuestion, -1, getLaunchIntentClassName(notification)));
                        setMainTextColorAccordingToTheme(poll.getTheme(), bigContentView, "notification_title_no_main_image");
                        setMainTextColorAccordingToTheme(poll.getTheme(), bigContentView, "notification_subtitle_no_main_image");

                    } else if (poll.getLayoutId().equals("poll_text") || poll.getLayoutId().equals("poll_text_wide_image")) {

                        // handle first row - main image, icon, title and subtitle
                        // main image

                        // getting a bitmap for main image
                        Bitmap drawable = null;
                        if (!PAStringUtils.isEmptyString(poll.getImageUrl())) {
                            // Reuses the bitmap cached by getSmallContentViewForPoll. A download
                            // is attempted here only when nothing was cached.
                            drawable = mainNotificationImage;
                            if (drawable == null && !didTryDownloadingMainNotificationImage) {
                                drawable = PAImageUtils.drawableFromUrl(context, poll.getImageUrl(), false, false);
                            }
                        }

                        if (drawable != null) {
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_upper_layout_no_main_image", "id", context), View.GONE);
                            bigContentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), drawable);
                            bigContentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_icon", "id", context), getApplicationIcon(context));
                            bigContentView.setTextViewText(PANotificationUtils.getIdentifier("notification_title", "id", context), notification.getTitle());
                            bigContentView.setTextViewText(PANotificationUtils.getIdentifier("notification_subtitle", "id", context), poll.getText());

                            // The two text layouts keep their main-image header under different
                            // ids, so the question click target is chosen by layout id.
                            if (poll.getLayoutId().equals("poll_text")) {
                                bigContentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_upper_layout", "id", context), getPendingIntentForPoll(poll, null, PAClickType.PAPollQuestion, -1, getLaunchIntentClassName(notification)));
                            } else {
                                bigContentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_wide_image_upper_layout", "id", context), getPendingIntentForPoll(poll, null, PAClickType.PAPollQuestion, -1, getLaunchIntentClassName(notification)));
                            }

                            if (!poll.getLayoutId().equals("poll_text_wide_image")) {

                                setMainTextColorAccordingToTheme(poll.getTheme(), bigContentView, "notification_title");
                                setMainTextColorAccordingToTheme(poll.getTheme(), bigContentView, "notification_subtitle");
                            } else {

                                // Passing "dark" yields white text. The wide-image header always
                                // gets white title and subtitle, whatever the poll theme is.
                                setMainTextColorAccordingToTheme("dark", bigContentView, "notification_title");
                                setMainTextColorAccordingToTheme("dark", bigContentView, "notification_subtitle");
                            }
                        } else {
                            // With no image, both image headers are hidden and the plain header is
                            // filled instead, themed by the poll.
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_wide_image_upper_layout", "id", context), View.GONE);

                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_upper_layout", "id", context), View.GONE);
                            bigContentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_icon_no_main_image", "id", context), getApplicationIcon(context));
                            bigContentView.setTextViewText(PANotificationUtils.getIdentifier("notification_title_no_main_image", "id", context), notification.getTitle());
                            bigContentView.setTextViewText(PANotificationUtils.getIdentifier("notification_subtitle_no_main_image", "id", context), poll.getText());

                            bigContentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_upper_layout_no_main_image", "id", context), getPendingIntentForPoll(poll, null, PAClickType.PAPollQuestion, -1, getLaunchIntentClassName(notification)));
                            setMainTextColorAccordingToTheme(poll.getTheme(), bigContentView, "notification_title_no_main_image");
                            setMainTextColorAccordingToTheme(poll.getTheme(), bigContentView, "notification_subtitle_no_main_image");
                        }
                    }

                    // Each answer fills one bottom slot and makes it visible. Slots without an
                    // answer keep the visibility set in the layout.
                    List<PAPollAnswer> answers = poll.getAnswers();
                    for (int i = 0; i < answers.size(); i++) {

                        PAPollAnswer answer = answers.get(i);

                        // Index 0 maps to "first", 1 to "second" and 2 to "third". Any other index
                        // also keeps "first", because only 1 and 2 are remapped.
                        String ident = "first";
                        if (i == 1) {
                            ident = "second";
                        } else if (i == 2) {
                            ident = "third";
                        }

                        // Built ids follow the pattern
                        // "notification_bottom_layout_<ident>_layout"; for example the third
                        // answer uses notification_bottom_layout_third_layout.
                        bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_" + ident + "_layout", "id", context), View.VISIBLE);

                        // Text and image are each optional per answer. An answer lacking text
                        // hides the text view, its background and its container.
                        boolean hasText = !PAStringUtils.isEmptyString(answer.getText());
                        if (hasText) {
                            bigContentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_text_view", "id", context), answer.getText());
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_text_view", "id", context), View.VISIBLE);
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_text_view_background", "id", context), View.VISIBLE);
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_text_views_layout", "id", context), View.VISIBLE);
                        } else {
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_text_view", "id", context), View.GONE);
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_text_view_background", "id", context), View.GONE);
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_text_views_layout", "id", context), View.GONE);
                        }

                        boolean hasImage = !PAStringUtils.isEmptyString(answer.getImageUrl());
                        if (hasImage) {
                            // An answer that names an image must download it. A failed download
                            // ends the whole method, so the poll is not posted at all.
                            Bitmap drawable = PAImageUtils.drawableFromUrl(context, answer.getImageUrl(), false, true);
                            if (drawable == null) {
                                PALogger.logError("Answer#" + (i + 1) + " should have image, but could not download it. Aborting...");
                                return;
                            }
                            bigContentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_image_view", "id", context), drawable);
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_image_view", "id", context), View.VISIBLE);
                        } else {
                            bigContentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_" + ident + "_image_view", "id", context), View.GONE);
                        }

                        // Each slot gets its own intent. Example: the answer at index 1 gets type
                        // "Poll_Answer_1", an action ending in "_" plus the notification id, and
                        // PAPosition 1.
                        bigContentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_" + ident + "_layout", "id", context), getPendingIntentForPoll(poll, answer, PAClickType.PAPollAnswer+"_"+i, i, getLaunchIntentClassName(notification)));

                        // Checked after the slot was filled. Since the method returns without
                        // notify, the partly filled view is discarded.
                        if (!hasText && !hasImage){
                            PALogger.logError("Text and image were not supplied for answer #" + (i + 1) + ". Aborting...");
                            return;
                        }
                    }

                    // Reached only when every answer passed the checks above.
                    notification1.bigContentView = bigContentView;
                } catch (Exception | Error exc) {
                    PALogger.logError("Couldn't create the big view layout for poll");
                    return;
                }
            }
            // Both events share one timestamp and are sent only after a successful notify.
            notificationManager.notify(notification.getInternalNotificationId(), notification1);
            long timestamp = System.currentTimeMillis();
            PAEventManager.reportPushReceivedEvent(context, notification, campaign, timestamp);
            PAEventManager.reportPollView(context, notification, poll, timestamp);
        }
        catch (Exception exc) {
            // Exceptions and Errors outside the expanded view are logged, and the notification may
            // not have been posted.
            PALogger.log("BuildPoll failed: " + exc.getLocalizedMessage());
        }
        catch (Error err){
            PALogger.log("BuildPoll failed: " + err.getLocalizedMessage());
        }
    }

    /*
     *
     *
     * NOTIFICATION HELPER METHODS
     *
     *
     * */

    /**
     * Sets the background color of a view according to the theme
     * @param theme Theme name to check the actual color by
     * @param views A RemoteViews object which contains main view
     * @param viewName Name of the desired view (color will be set to the whole layout in this view)
     * */
    private void setBackgroundColorAccordingToTheme(String theme, RemoteViews views, String viewName) {
        try {
            // "dark" gives a black background and any other theme gives white. Only
            // PANotificationMissingIdException is handled here; other exceptions propagate to the
            // caller's catch.
            if (theme.equals("dark")) {
                views.setInt(PANotificationUtils.getIdentifier(viewName, "id", context), "setBackgroundColor", Color.BLACK);
            } else {
                views.setInt(PANotificationUtils.getIdentifier(viewName, "id", context), "setBackgroundColor", Color.WHITE);
            }
        } catch (PANotificationMissingIdException exc) {
            PALogger.logError("Failed to set background color according to current theme");
        }
    }

    /**
     * Sets the text color of a text view according to the theme
     * @param theme Theme name to check the actual color by
     * @param views A RemoteViews object which contains main view
     * @param viewName Name of the desired text view (text color will be set to the text in this view)
     * */
    private void setMainTextColorAccordingToTheme(String theme, RemoteViews views, String viewName) {
        try {
            // Text contrasts with setBackgroundColorAccordingToTheme: white on "dark", black
            // otherwise.
            if (theme.equals("dark")) {
                views.setTextColor(PANotificationUtils.getIdentifier(viewName, "id", context), Color.WHITE);
            } else {
                views.setTextColor(PANotificationUtils.getIdentifier(viewName, "id", context), Color.BLACK);
            }
        } catch (PANotificationMissingIdException exc) {
            PALogger.logError("Failed to set text color according to current theme");
        }
    }

    /**
     * Sets the background color of a view according to the theme
     * @param theme Theme name to check the actual color by
     * @param views A RemoteViews object which contains main view
     * @param viewName Name of the desired view (color will be set to the whole line specified in this view)
     * */
    private void setDividerColorAccordingToTheme(String theme, RemoteViews views, String viewName) {
        try {
            if (theme.equals("dark")) {
                // Dividers use the text color of the theme: white on "dark", black otherwise.
                views.setInt(PANotificationUtils.getIdentifier(viewName, "id", context), "setBackgroundColor", Color.WHITE);
            } else {
                views.setInt(PANotificationUtils.getIdentifier(viewName, "id", context), "setBackgroundColor", Color.BLACK);
            }
        } catch (PANotificationMissingIdException exc) {
            PALogger.logError("Failed to set divider color according to current theme");
        }
    }

    /**
     * Returns the name of the xml file that should be inflater according to layout_id
     * */
    private String getLayoutXmlNameForLayoutId(String layoutId){
        // Several layout ids share one XML file. Both content_with_two and content_with_three load
        // "content1", and the builders pick 2 or 3 articles from the layout id. Unknown ids return
        // null, which callers treat as no expanded view.
        String layoutXmlName = null;
        if (layoutId.equals("content_with_two") || layoutId.equals("content_with_three")) {
            layoutXmlName = "content1";
        }
        else if (layoutId.equals("content_wide_image_with_two") || layoutId.equals("content_wide_image_with_three")) {
            layoutXmlName = "content2";
        }
        else if (layoutId.equals("buttons_side")) {
            layoutXmlName = "action_buttons1";
        }
        else if (layoutId.equals("buttons_bottom")) {
            layoutXmlName = "action_buttons2";
        }
        else if (layoutId.equals("poll_images")) {
            layoutXmlName = "poll_images1";
        }
        else if (layoutId.equals("poll_text")) {
            layoutXmlName = "poll_text1";
        }
        else if (layoutId.equals("poll_text_wide_image")) {
            layoutXmlName = "poll_text2";
        }
        else if (layoutId.equals("no_enrich_reg_img")) {
            layoutXmlName = "content1";
        }
        else if (layoutId.equals("no_enrich_wide_img")) {
            layoutXmlName = "content2";
        }
        return layoutXmlName;
    }

    /**
     * Creates a bundle with relevant extra data for pending intent
     * */
    private Bundle getIntentBundleForZalleFenActions(String type, int position, Bundle extrasBundle) {
        // Starts from a copy of the given extras, then adds the campaign JSON when a campaign
        // exists, the notification JSON, the click type and, unless -1, the position. These keys
        // are written after the copy, so they overwrite any same-named keys from the extras.
        Bundle bundle = new Bundle();
        if (extrasBundle != null) {
            bundle.putAll(extrasBundle);
        }

        if (campaign != null) {
            bundle.putString("PACampaign", campaign.toJSON().toString());
        }
        bundle.putString("PANotification", notification.toJSON().toString());

        bundle.putString("PAClickType", type);

        // -1 marks "no position", so PAPosition is present only for taps on an indexed slot.
        if (position != -1) {
            bundle.putInt("PAPosition", position);
        }

        return bundle;
    }

    /**
     * Creates a pending intent with relevant extra data according to a type
     * @param type A text describing the name of the pending intent (Main|BigShare|SmallView)
     * */
    private PendingIntent getPendingIntentForAction(String type, int position, String launchClass, Bundle extrasBundle) {
        // Builds the intent for a tap that opens PAActivity. It carries the launch class, the
        // caller's extras and the standard bundle of campaign, notification and click data. The
        // activity flags reuse an existing instance at the top of the task.
        Intent intent = new Intent();
        intent.setClass(context, PAActivity.class);

        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flags);
        // PendingIntents with the same request code are matched by intent equality, which includes
        // the action. Embedding the type and the internal id keeps each button's intent separate,
        // so FLAG_UPDATE_CURRENT does not overwrite another button's extras. Example: type "Main"
        // with id 7 gives action "Main_7".
        intent.setAction(type + "_" + notification.getInternalNotificationId());
        if (launchClass != null && launchClass.length() > 0) {
            // Only a non-empty class name is passed. getLaunchIntentClassName already returns null
            // when none is configured.
            intent.putExtra("PAIntent", launchClass);
        }
        if(extrasBundle != null) {
            intent.putExtras(extrasBundle);
        }
        // Added last, so its keys win over those from extrasBundle. The payload bundle travels
        // inside it, while extrasBundle itself is not passed into the merge.
        intent.putExtras(getIntentBundleForZalleFenActions(type, position, bundle));
        // Request code 0 is shared by every intent here. The action above is what keeps them
        // distinct.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates a pending intent for playing video
     * @param videoUrl URL of the video
     * */
    private PendingIntent getPendingIntentForVideo(String videoUrl, String launchClass) {
        // Like getPendingIntentForAction, but the video URL and launch class are passed as the
        // extras merged into the standard bundle. The payload bundle is not included.
        Intent intent = new Intent();
        intent.setClass(context, PAActivity.class);

        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flags);
        intent.setAction("Video_" + notification.getInternalNotificationId());
        Bundle extras = new Bundle();
        extras.putString("PAVideoUrl", videoUrl);
        if (launchClass != null && launchClass.length() > 0) {
            extras.putString("PAIntent", launchClass);
        }
        intent.putExtras(getIntentBundleForZalleFenActions(PAClickType.PAVideoClick, -1, extras));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates a pending intent for an article URL
     * */
    private PendingIntent getArticlePendingIntent(PAArticle article, int articleIndex, String launchClass) {
        Bundle extras = new Bundle();
        // The article travels as JSON so PAActivity can rebuild it from the extras.
        extras.putString("PAArticle", article.toJSON().toString());
        // Example: index 2 gives type "Enrichment_2", which becomes action "Enrichment_2_<internal
        // id>" and PAPosition 2.
        return getPendingIntentForAction(PAClickType.PAEnrichmentClick + "_" + articleIndex, articleIndex, launchClass, extras);
    }


    /**
     * Creates a pending intent for poll
     * */
    private PendingIntent getPendingIntentForPoll(PAPoll poll, PAPollAnswer answer, String type, int position, String launchClass) {
        // Opens PAActivity for a poll tap, carrying the poll JSON, the chosen answer's JSON when
        // there is one, and the launch class.
        Intent intent = new Intent();
        intent.setClass(context, PAActivity.class);

        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flags);
        // Unlike the other builders, the action uses getNotificationId. The per-type prefix still
        // keeps the question, small view and each answer intent distinct.
        intent.setAction(type + "_" + notification.getNotificationId());

        // The bundle's PAClickType is PAEnrichmentClick for every poll intent. The specific poll
        // type appears only in the intent action.
        intent.putExtras(getIntentBundleForZalleFenActions(PAClickType.PAEnrichmentClick, position, bundle));
        intent.putExtra("PAPoll", poll.toJSON().toString());
        if (answer != null) {
            intent.putExtra("PAPollAnswer", answer.toJSON().toString());
        }
        if (launchClass != null && launchClass.length() > 0) {
            intent.putExtra("PAIntent", launchClass);
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /*
     *
     *
     * SMALL VIEW PREPARATION
     *
     *
     * */

    /**
     * Sets the small view
     * */
    private RemoteViews getSmallContentView() {
        try {

            PALogger.log("Going to add rich small view to notification");

            // Inflates the app's "small" layout. A missing layout or id throws, and the catch
            // below then returns null, so callers fall back.
            RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), PANotificationUtils.getIdentifier("small", "layout", context));

            Bitmap drawable = null;
            // Uses the cached main image when present; otherwise downloads it unless a download
            // was already marked as tried.
            if (notification.getImageUrl() != null && notification.getImageUrl().length() > 0) {
                drawable = mainNotificationImage;
                if (drawable == null && !didTryDownloadingMainNotificationImage) {
                    drawable = PAImageUtils.drawableFromUrl(context, notification.getImageUrl(), false, false);
                }
            }
            if (drawable != null) {
                // Cached for the largeIcon in buildNotification and for later views built by this
                // instance.
                mainNotificationImage = drawable;
                PALogger.log("Adding main image to small view");
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), View.VISIBLE);
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), drawable);
            } else {
                // Without a main image, the stored preference can show the app icon bitmap in the
                // main image slot and hide the small icon so that it does not appear twice. If the
                // preference is off, the image slot is hidden.
                if (PASharedData.getInstance(context).getPrefBoolean("ICON_AS_DEFAULT_IMAGE_IN_SMALL_VIEW", false)){
                    Bitmap applicationIconBitmap = PAImageUtils.bitmapFromResource(context, getApplicationIcon(context));

                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_icon_image_view", "id", context), View.GONE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), View.VISIBLE);
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), applicationIconBitmap);
                }
                else {
                    PALogger.log("No main image for this rich small view, let's hide it");
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), View.GONE);
                }

            }

            // A non-empty video URL adds a play overlay that has its own video intent, separate
            // from the tap on the whole view.
            if (!PAStringUtils.isEmptyString(notification.getVideoUrl())) {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), View.VISIBLE);
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), PAImageUtils.getPlayOverVideoImage());
                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), getPendingIntentForVideo(notification.getVideoUrl(), getLaunchIntentClassName(notification)));
            } else {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), View.GONE);
            }

            // Text is fixed black, matching the white default background below. A stored
            // background color does not change the text color.
            contentView.setTextColor(PANotificationUtils.getIdentifier("notification_title_text_view", "id", context), Color.BLACK);
            contentView.setTextColor(PANotificationUtils.getIdentifier("notification_message_text_view", "id", context), Color.BLACK);
            contentView.setTextColor(PANotificationUtils.getIdentifier("notification_time_text_view", "id", context), Color.BLACK);

            // 0 counts as "no stored color" and becomes white, so a stored value of 0 can never be
            // applied as the background.
            int backgroundColor = PASharedData.getInstance(context).getPrefInt("SMALL_VIEW_BACKGROUND_COLOR", 0);
            if (backgroundColor == 0) {
                backgroundColor = Color.WHITE;
            }
            contentView.setInt(PANotificationUtils.getIdentifier("notification_small_main_layout", "id", context), "setBackgroundColor", backgroundColor);

            contentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_icon_image_view", "id", context), getApplicationIcon(context));
            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_title_text_view", "id", context), notification.getTitle());
            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_message_text_view", "id", context), notification.getText());
            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_time_text_view", "id", context), PANotificationUtils.getCurrentTimeStringInHoursMinuteFormat());

            // Tapping anything outside the share and play targets sends the SmallView click type.
            contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_small_main_layout", "id", context), getPendingIntentForAction(PAClickType.PAMainSmallViewClick, -1, getLaunchIntentClassName(notification), null));
            if (template != null) {
                // The share button takes precedence. When it shows, the drag hint is hidden even
                // if the template also enables it.
                if (template.getSettings().isShowSmallShareButton()) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_share_image_view", "id", context), View.VISIBLE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.GONE);

                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_share_image_view", "id", context), getPendingIntentForAction(PAClickType.PASmallShareClick, -1, getLaunchIntentClassName(notification), null));
                } else if (template.getSettings().isShowDragToExpand()) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.VISIBLE);
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), PAImageUtils.getDragToExpandImage(context));

                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_share_image_view", "id", context), View.GONE);
                } else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_share_image_view", "id", context), View.GONE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.GONE);
                }
            } else {
                // With no template, as in the default notification paths, neither the share button
                // nor the drag hint is shown.
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_share_image_view", "id", context), View.GONE);
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.GONE);
            }
            return contentView;

        } catch (Exception exc) {
            // Returns null on failure. Each caller then keeps the system layout or skips the
            // fallback.
            PALogger.logError("Couldn't create the small view layout");
            return null;
        }
    }

    /**
     * Sets the small view for poll notification
     * */
    private RemoteViews getSmallContentViewForPoll(PAPoll poll) {
        try {

            PALogger.log("Going to add rich small view to notification");

            // Same structure as getSmallContentView, but with the poll's image and text, a fixed
            // white background, no video overlay, and no share button or drag hint.
            RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), PANotificationUtils.getIdentifier("small", "layout", context));

            Bitmap drawable = null;
            if (!PAStringUtils.isEmptyString(poll.getImageUrl())) {
                drawable = mainNotificationImage;
                if (drawable == null && !didTryDownloadingMainNotificationImage) {
                    drawable = PAImageUtils.drawableFromUrl(context, poll.getImageUrl(), false, false);
                }
            }
            if (drawable != null) {
                mainNotificationImage = drawable;
                PALogger.log("Adding main image to small view");
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), View.VISIBLE);
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), drawable);
            } else {
                PALogger.log("No main image for this rich small view, let's hide it");
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), View.GONE);
            }

            contentView.setTextColor(PANotificationUtils.getIdentifier("notification_title_text_view", "id", context), Color.BLACK);
            contentView.setTextColor(PANotificationUtils.getIdentifier("notification_message_text_view", "id", context), Color.BLACK);
            contentView.setTextColor(PANotificationUtils.getIdentifier("notification_time_text_view", "id", context), Color.BLACK);
            contentView.setInt(PANotificationUtils.getIdentifier("notification_small_main_layout", "id", context), "setBackgroundColor", Color.WHITE);

            contentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_icon_image_view", "id", context), getApplicationIcon(context));
            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_title_text_view", "id", context), notification.getTitle());
            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_message_text_view", "id", context), poll.getText());
            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_time_text_view", "id", context), PANotificationUtils.getCurrentTimeStringInHoursMinuteFormat());

            // The whole view opens the poll with the Poll_SmallView type instead of a generic
            // small view click.
            contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_small_main_layout", "id", context), getPendingIntentForPoll(poll, null, PAClickType.PAPollSmallView, -1, getLaunchIntentClassName(notification)));
            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_share_image_view", "id", context), View.GONE);
            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_drag_to_expand_image_view", "id", context), View.GONE);

            return contentView;

        } catch (Exception exc) {
            PALogger.logError("Couldn't create the small view layout");
            return null;
        }
    }


    /*
     *
     *
     * BIG VIEW PREPARATION
     *
     *
     * */

    /**
     * Sets the big view of the notification
     * */
    private RemoteViews getBigContentView() {
        try {

            // Builds the expanded view from the template's layout id and features. The header is
            // filled from the main image, or without one when the template allows that, then the
            // share button and video overlay are set, then the features decide the bottom row. Any
            // null return makes buildNotification fall back to an expanded small view.
            String layoutXmlName = getLayoutXmlNameForLayoutId(template.getLayoutId());

            // An unknown layout id gives no expanded view.
            if (layoutXmlName == null) {
                return null;
            }

            RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), PANotificationUtils.getIdentifier(layoutXmlName, "layout", context));

            // Themes the whole base layout first, so the later color steps only change individual
            // views.
            setBackgroundColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_base_layout");

            // handle first row - main image, icon, title and subtitle
            // main image

            // getting a bitmap for main image
            Bitmap drawable = null;
            if (notification.getImageUrl() != null && notification.getImageUrl().length() > 0) {
                // Reads the cache but never writes it, so the largeIcon is still set only when a
                // small view was built.
                drawable = mainNotificationImage;
                if (drawable == null && !didTryDownloadingMainNotificationImage) {
                    drawable = PAImageUtils.drawableFromUrl(context, notification.getImageUrl(), false, false);
                }
            }

            if (drawable != null) {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_upper_layout_no_main_image", "id", context), View.GONE);
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_main_image_view", "id", context), drawable);
                contentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_icon", "id", context), getApplicationIcon(context));
                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_title", "id", context), notification.getTitle());
                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_subtitle", "id", context), notification.getText());
                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_time_text_view", "id", context), PANotificationUtils.getCurrentTimeStringInHoursMinuteFormat());

                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_upper_layout", "id", context), getPendingIntentForAction(PAClickType.PAMainLayoutClick, -1, getLaunchIntentClassName(notification), null));

                // The buttons_side layout keeps its own header colors, so theme text, divider and
                // text background are skipped for it.
                if (!template.getLayoutId().equals("buttons_side")) {
                    setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_title");
                    setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_subtitle");
                    setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_time_text_view");

                    setDividerColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_upper_divider");
                    setBackgroundColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_main_text_background");
                }
            } else {
                // Without a main image, the expanded view is built only if the template allows a
                // header without one; otherwise null triggers the caller's fallback.
                if (!template.getSettings().isBuildWithoutMainImage()) {
                    return null;
                }
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_upper_layout", "id", context), View.GONE);
                contentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_icon_no_main_image", "id", context), getApplicationIcon(context));
                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_title_no_main_image", "id", context), notification.getTitle());
                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_subtitle_no_main_image", "id", context), notification.getText());
                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_time_text_view_no_main_image", "id", context), PANotificationUtils.getCurrentTimeStringInHoursMinuteFormat());

                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_upper_layout_no_main_image", "id", context), getPendingIntentForAction(PAClickType.PAMainLayoutClick, -1, getLaunchIntentClassName(notification), null));
                setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_title_no_main_image");
                setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_subtitle_no_main_image");
                setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_time_text_view_no_main_image");

                setDividerColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_upper_divider_no_main_image");
            }

            // handle share button
            if (template.getSettings().isShowBigShareButton()) {
                // The big share text is visible only when the template enables it, and it then
                // sends the BigShare click type.
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_share_big_text_view", "id", context), View.VISIBLE);
                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_share_big_text_view", "id", context), getPendingIntentForAction(PAClickType.PABigShareClick, -1, getLaunchIntentClassName(notification), null));
            } else {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_share_big_text_view", "id", context), View.GONE);
            }

            // Themes the recommendations title even for layouts that later hide its row.
            setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_bottom_recommendation_title_text_view");

            // handle video
            if (!PAStringUtils.isEmptyString(notification.getVideoUrl())) {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), View.VISIBLE);
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), PAImageUtils.getPlayOverVideoImage());
                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), getPendingIntentForVideo(notification.getVideoUrl(), getLaunchIntentClassName(notification)));
            } else {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_main_play_image_view", "id", context), View.GONE);
            }

            // handle features
            for (int i = 0; i < template.getFeatures().size(); i++) {

                // Features are handled in list order. A feed feature returns at once with its own
                // result, so features after it are ignored. Action buttons and no_enrich keep
                // looping and change the same view.
                PAFeature feature = template.getFeatures().get(i);
                if (feature.getType().equals("content_feed")) {
                    // The feed builder's result, null included, becomes the result of this method.
                    return buildFeatureContentFeed(contentView);
                } else if (feature.getType().equals("external_content")) {
                    // The external source is chosen by the feature data's "type". "ob_api" and
                    // unknown types leave the loop, so the header-only view is returned.
                    String type = feature.getData().getString("type");
                    if (type.equals("ob_sdk")) {
                        return buildFeatureOutbrainSDK(contentView, feature.getData().getString("ob_widget_id"));
                    }
                    else if (type.equals("ob_api")) {
                        // no dedicated layout for this type
                    }
                    else if (type.equals("tb_api")) {
                        return buildFeatureTaboolaApi(contentView);
                    }
                    break;
                } else if (feature.getType().equals("custom_feed")) {
                    // Articles come inline from the feature data, one PAArticle per JSON object,
                    // and are shown in list order.
                    JSONArray articlesArray = feature.getData().getJSONArray("articles");

                    ArrayList<PAArticle> articles = new ArrayList<PAArticle>();
                    for (int j = 0; j < articlesArray.length(); j++) {
                        articles.add(new PAArticle(articlesArray.getJSONObject(j)));
                    }
                    return buildFeatureCustomFeed(contentView, articles);
                } else if (feature.getType().equals("action_button")) {
                    // drawable is the main image found above. Action buttons need it, so without
                    // it the whole expanded view is dropped.
                    if(drawable != null) {
                        contentView = buildFeatureActionButton(contentView, feature);
                    }
                    else {
                        PALogger.logError("Cannot create an action buttons layout without a main notification image");
                        contentView = null;
                    }
                    // A failed button returns null from buildFeatureActionButton, which ends the
                    // method. Otherwise the loop continues with the next feature's button.
                    if (contentView == null) {
                        return contentView;
                    }
                } else if (feature.getType().equals("no_enrich")) {
                    if(drawable == null) {
                        // a no enrich layout is only built with a main image
                        return null;
                    }
                    // no_enrich hides the recommendation title and the whole bottom row, leaving
                    // just the header with the main image.
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.GONE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout", "id", context), View.GONE);
                }
            }

            // Also reached after action buttons or no_enrich, and after an external content type
            // that has no builder.
            return contentView;
        } catch (Exception exc) {
            PALogger.logError("Couldn't create the big view layout");
        }
        return null;
    }

    /**
     * Sets the view for feature content feed
     * */
    private RemoteViews buildFeatureContentFeed(RemoteViews contentView) {
        try {
            // The title flag is read from the template's first feature, not from the feature that
            // called this builder. A missing key throws, and the catch returns null.
            boolean showRecommendationsText = template.getFeatures().get(0).getData().getBoolean("recommendations_title");
            if (showRecommendationsText) {
                // When the flag is on but the translation is empty, the row keeps the visibility
                // set in the layout.
                String recommendationsTitle = template.getTranslation("recommendations_title");
                if(!PAStringUtils.isEmptyString(recommendationsTitle)) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.VISIBLE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), recommendationsTitle);
                }
            } else {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.GONE);
            }

            String layout = template.getLayoutId();
            // Three articles for the "_with_three" layouts and two for every other layout.
            // Example: content_wide_image_with_three asks for 3 and fills the third slot.
            int articlesCount = layout.equals("content_with_three") || layout.equals("content_wide_image_with_three") ? 3 : 2;

            PASyncManager syncManager = new PASyncManager(context);
            ArrayList<PAArticle> articles = syncManager.fetchLocalRecommendations(campaign.getCampaignId(), template.getTemplateId(), articlesCount, notification.getText(), notification.getUrl(), notification.getImageUrl(), true);
            // Stored before the size check, so the features-view event can still receive a short
            // list if the caller falls back.
            localArticles = articles;

            // Fewer articles than the layout needs falls through to null, and the caller then uses
            // the small-view fallback.
            if (articles != null && articles.size() >= articlesCount) {

                PAArticle firstArticle = articles.get(0);

                // Every thumbnail must download. One failure drops the whole feed view rather than
                // showing an empty slot.
                Bitmap drawable = PAImageUtils.drawableFromUrl(context, firstArticle.getThumbUrl(), false, true);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), firstArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_first_image_view", "id", context), drawable);
                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_first_layout", "id", context), getArticlePendingIntent(firstArticle, 1, getLaunchIntentClassName(notification)));
                // A video article gets a play overlay on its thumbnail, and the tap still goes to
                // the article intent.
                if (firstArticle.getMediaType().equals("video")) {
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_first_play_image_view", "id", context), PAImageUtils.getPlayOverVideoImage());
                }

                PAArticle secondArticle = articles.get(1);

                drawable = PAImageUtils.drawableFromUrl(context, secondArticle.getThumbUrl(), false, true);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), secondArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_second_image_view", "id", context), drawable);
                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_second_layout", "id", context), getArticlePendingIntent(secondArticle, 2, getLaunchIntentClassName(notification)));
                if (secondArticle.getMediaType().equals("video")) {
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_second_play_image_view", "id", context), PAImageUtils.getPlayOverVideoImage());
                }

                // The third slot is shown only for three-article layouts and hidden otherwise,
                // because the shared XML contains it.
                if (articlesCount == 3) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.VISIBLE);

                    PAArticle thirdArticle = articles.get(2);

                    drawable = PAImageUtils.drawableFromUrl(context, thirdArticle.getThumbUrl(), false, true);
                    if (drawable == null) {
                        return null;
                    }

                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), thirdArticle.getTitle());
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_third_image_view", "id", context), drawable);
                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), getArticlePendingIntent(thirdArticle, 3, getLaunchIntentClassName(notification)));
                    if (thirdArticle.getMediaType().equals("video")) {
                        contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_third_play_image_view", "id", context), PAImageUtils.getPlayOverVideoImage());
                    }
                } else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.GONE);
                }
                return contentView;
            }
        } catch (Exception exc) {
            PALogger.logError("Couldn't create the big view layout for the content feed feature");
        }
        return null;
    }

    /**
     * Sets the view for feature outbrain feed with SDK
     * */
    private RemoteViews buildFeatureOutbrainSDK(RemoteViews contentView, String obWidgetId) {
        try {
            // Fills the bottom row from recommendations already fetched from the Outbrain SDK and
            // kept by PAOutbrainManager. Taps on the logo and on each article get their own
            // intents. Any missing thumbnail or too short a list returns null.
            boolean showRecommendationsText = template.getFeatures().get(0).getData().getBoolean("recommendations_title");
            if (showRecommendationsText) {
                String recommendationsTitle = template.getTranslation("recommendations_title");
                if(!PAStringUtils.isEmptyString(recommendationsTitle)) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.VISIBLE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), recommendationsTitle);
                }
            } else {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.GONE);
            }

            // Runs after the flag check above, so the title row ends up visible in both branches.
            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.VISIBLE);

            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_outbrain_logo_layout", "id", context), View.VISIBLE);
            contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_outbrain_logo_image_view", "id", context), PAImageUtils.getOutbrainLogo());
            contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_outbrain_logo_layout", "id", context), getPendingIntentForAction(PAClickType.PAOutbrainLinkClick, -1, getLaunchIntentClassName(notification), null));

            String layout = template.getLayoutId();
            int articlesCount = layout.equals("content_with_three") || layout.equals("content_wide_image_with_three") ? 3 : 2;

            // Reads the stored recommendations rather than fetching them, so the list is only as
            // fresh as the last stored result.
            ArrayList<PAArticle> articles = (ArrayList) PAOutbrainManager.getRecentOutbrainRecommendations(context, articlesCount);
            localArticles = articles;

            if (articles != null && articles.size() >= articlesCount) {

                // The stored list is emptied only once enough articles are there. A short list
                // stays stored for a later notification.
                PAOutbrainManager.setRecentOutbrainRecommendations(context, new ArrayList<PAArticle>());      // once used, clearing it up.

                PAArticle firstArticle = articles.get(0);

                Bitmap drawable = PAImageUtils.drawableFromUrl(context, firstArticle.getThumbUrl(), false, false);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), firstArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_first_image_view", "id", context), drawable);


                // If the article is external show the source and promoted tag. Otherwise hide the promoted tag.
                if(firstArticle.getSystemSource().equals("ob_sdk") && firstArticle.isExternal()) {
                    // The publisher label is shown only for external articles from the Outbrain
                    // SDK source. The promoted label needs a non-null "ext_prefix" translation,
                    // and then the title is cut to 2 lines to leave room.
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_first_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_first_text_view", "id", context), firstArticle.getPublisher());
                    String promoted = campaign.getSelectedTemplate().getTranslation("ext_prefix");
                    if(promoted != null) {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_promo_first_text_view", "id", context), View.VISIBLE);
                        contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_promo_first_text_view", "id", context), promoted);
                        contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), "setLines", 2);
                    }
                }
                else {
                    // Non-promoted articles hide the promoted and source labels and get 4 title
                    // lines.
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_promoted_text_first", "id", context), View.GONE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_first_text_view", "id", context), View.GONE);
                    contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), "setLines", 4);
                }


                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_first_layout", "id", context), getArticlePendingIntent(firstArticle, 1, getLaunchIntentClassName(notification)));

                PAArticle secondArticle = articles.get(1);

                drawable = PAImageUtils.drawableFromUrl(context, secondArticle.getThumbUrl(), false, false);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), secondArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_second_image_view", "id", context), drawable);


                // If the article is external show the source and promoted tag. Otherwise hide the promoted tag.
                if(secondArticle.getSystemSource().equals("ob_sdk") && secondArticle.isExternal()) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_second_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_second_text_view", "id", context), secondArticle.getPublisher());
                    String promoted = campaign.getSelectedTemplate().getTranslation("ext_prefix");
                    if(promoted != null) {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_promo_second_text_view", "id", context), View.VISIBLE);
                        contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_promo_second_text_view", "id", context), promoted);
                        contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), "setLines", 2);
                    }
                }
                else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_promoted_text_second", "id", context), View.GONE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_second_text_view", "id", context), View.GONE);
                    contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), "setLines", 4);
                }

                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_second_layout", "id", context), getArticlePendingIntent(secondArticle, 2, getLaunchIntentClassName(notification)));

                if (articlesCount == 3) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.VISIBLE);

                    PAArticle thirdArticle = articles.get(2);

                    drawable = PAImageUtils.drawableFromUrl(context, thirdArticle.getThumbUrl(), false, false);
                    if (drawable == null) {
                        return null;
                    }

                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), thirdArticle.getTitle());
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_third_image_view", "id", context), drawable);


                    // If the article is external show the source and promoted tag. Otherwise hide the promoted tag.
                    if(thirdArticle.getSystemSource().equals("ob_sdk") && thirdArticle.isExternal()) {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_third_text_view", "id", context), View.VISIBLE);
                        contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_third_text_view", "id", context), thirdArticle.getPublisher());
                        String promoted = campaign.getSelectedTemplate().getTranslation("ext_prefix");
                        if(promoted != null) {
                            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_promo_third_text_view", "id", context), View.VISIBLE);
                            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_promo_third_text_view", "id", context), promoted);
                            contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), "setLines", 2);
                        }
                    }
                    else {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_promoted_text_third", "id", context), View.GONE);
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_third_text_view", "id", context), View.GONE);
                        contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), "setLines", 4);
                    }

                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), getArticlePendingIntent(thirdArticle, 3, getLaunchIntentClassName(notification)));
                } else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.GONE);
                }
                return contentView;
            }
        } catch (Exception exc) {
            PALogger.logError("Couldn't create the big view layout for the external content feature");
        }
        return null;
    }

    /**
     * Sets the view for feature taboola API
     * */
    private RemoteViews buildFeatureTaboolaApi(RemoteViews contentView) {
        // Same flow as buildFeatureOutbrainSDK, but it uses the Taboola logo, the recommendations
        // kept by PATaboolaManager, and "tb_api" as the source that marks external articles.
        try {
            boolean showRecommendationsText = template.getFeatures().get(0).getData().getBoolean("recommendations_title");
            if (showRecommendationsText) {
                String recommendationsTitle = template.getTranslation("recommendations_title");
                if(!PAStringUtils.isEmptyString(recommendationsTitle)) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.VISIBLE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), recommendationsTitle);
                }
            } else {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.GONE);
            }

            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.VISIBLE);

            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_taboola_logo_layout", "id", context), View.VISIBLE);
            contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_taboola_logo_image_view", "id", context), PAImageUtils.getTaboolaLogo());
            contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_taboola_logo_layout", "id", context), getPendingIntentForAction(PAClickType.PATaboolaLinkClick, -1, getLaunchIntentClassName(notification), null));

            String layout = template.getLayoutId();
            int articlesCount = layout.equals("content_with_three") || layout.equals("content_wide_image_with_three") ? 3 : 2;

            // Reads the stored Taboola list without a new request. It is used and cleared only
            // when it holds enough articles.
            ArrayList<PAArticle> articles = (ArrayList) PATaboolaManager.getRecentTaboolaRecommendations(context, articlesCount);
            localArticles = articles;

            if (articles != null && articles.size() >= articlesCount) {

                PATaboolaManager.setRecentTaboolaRecommendations(context, new ArrayList<PAArticle>());      // once used, clearing it up.

                PAArticle firstArticle = articles.get(0);

                Bitmap drawable = PAImageUtils.drawableFromUrl(context, firstArticle.getThumbUrl(), false, false);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), firstArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_first_image_view", "id", context), drawable);


                // If the article is external show the source and promoted tag. Otherwise hide the promoted tag.
                if(firstArticle.getSystemSource().equals("tb_api") && firstArticle.isExternal()) {
                    // External tb_api articles show the publisher. The promoted label and the
                    // 2-line title appear only when an "ext_prefix" translation exists.
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_first_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_first_text_view", "id", context), firstArticle.getPublisher());
                    String promoted = campaign.getSelectedTemplate().getTranslation("ext_prefix");
                    if(promoted != null) {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_promo_first_text_view", "id", context), View.VISIBLE);
                        contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_promo_first_text_view", "id", context), promoted);
                        contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), "setLines", 2);
                    }
                }
                else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_promoted_text_first", "id", context), View.GONE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_first_text_view", "id", context), View.GONE);
                    contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), "setLines", 4);
                }


                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_first_layout", "id", context), getArticlePendingIntent(firstArticle, 1, getLaunchIntentClassName(notification)));

                PAArticle secondArticle = articles.get(1);

                drawable = PAImageUtils.drawableFromUrl(context, secondArticle.getThumbUrl(), false, false);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), secondArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_second_image_view", "id", context), drawable);


                // If the article is external show the source and promoted tag. Otherwise hide the promoted tag.
                if(secondArticle.getSystemSource().equals("tb_api") && secondArticle.isExternal()) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_second_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_second_text_view", "id", context), secondArticle.getPublisher());
                    String promoted = campaign.getSelectedTemplate().getTranslation("ext_prefix");
                    if(promoted != null) {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_promo_second_text_view", "id", context), View.VISIBLE);
                        contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_promo_second_text_view", "id", context), promoted);
                        contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), "setLines", 2);
                    }
                }
                else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_promoted_text_second", "id", context), View.GONE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_second_text_view", "id", context), View.GONE);
                    contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), "setLines", 4);
                }

                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_second_layout", "id", context), getArticlePendingIntent(secondArticle, 2, getLaunchIntentClassName(notification)));

                if (articlesCount == 3) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.VISIBLE);

                    PAArticle thirdArticle = articles.get(2);

                    drawable = PAImageUtils.drawableFromUrl(context, thirdArticle.getThumbUrl(), false, false);
                    if (drawable == null) {
                        return null;
                    }

                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), thirdArticle.getTitle());
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_third_image_view", "id", context), drawable);


                    // If the article is external show the source and promoted tag. Otherwise hide the promoted tag.
                    if(thirdArticle.getSystemSource().equals("tb_api") && thirdArticle.isExternal()) {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_third_text_view", "id", context), View.VISIBLE);
                        contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_third_text_view", "id", context), thirdArticle.getPublisher());
                        String promoted = campaign.getSelectedTemplate().getTranslation("ext_prefix");
                        if(promoted != null) {
                            contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_promo_third_text_view", "id", context), View.VISIBLE);
                            contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_source_promo_third_text_view", "id", context), promoted);
                            contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), "setLines", 2);
                        }
                    }
                    else {
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_promoted_text_third", "id", context), View.GONE);
                        contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_source_third_text_view", "id", context), View.GONE);
                        contentView.setInt(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), "setLines", 4);
                    }

                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), getArticlePendingIntent(thirdArticle, 3, getLaunchIntentClassName(notification)));
                } else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.GONE);
                }
                return contentView;
            }
        } catch (Exception exc) {
            PALogger.logError("Couldn't create the big view layout for the external content feature");
        }
        return null;
    }

    /**
     * Sets the view for feature custom feed
     * */
    private RemoteViews buildFeatureCustomFeed(RemoteViews contentView, List<PAArticle> articles) {
        try {

            // Shows articles given inline in the template. Unlike the content feed, there are no
            // video overlays, and nothing is fetched apart from the thumbnails.
            boolean showRecommendationsText = template.getFeatures().get(0).getData().getBoolean("recommendations_title");
            if (showRecommendationsText) {
                String recommendationsTitle = template.getTranslation("recommendations_title");
                if(!PAStringUtils.isEmptyString(recommendationsTitle)) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.VISIBLE);
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), View.VISIBLE);
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_text_view", "id", context), recommendationsTitle);
                }
            } else {
                contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_recommendation_title_layout", "id", context), View.GONE);
            }

            String layout = template.getLayoutId();
            int articlesCount = layout.equals("content_with_three") || layout.equals("content_wide_image_with_three") ? 3 : 2;

            // Stored before the size check, like the other feeds, for the features-view event.
            localArticles = (ArrayList) articles;

            if (articles != null && articles.size() >= articlesCount) {

                PAArticle firstArticle = articles.get(0);

                // Each thumbnail must load; one failure returns null for the whole view.
                Bitmap drawable = PAImageUtils.drawableFromUrl(context, firstArticle.getThumbUrl(), false, false);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), firstArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_first_image_view", "id", context), drawable);
                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_first_layout", "id", context), getArticlePendingIntent(firstArticle, 1, getLaunchIntentClassName(notification)));

                PAArticle secondArticle = articles.get(1);

                drawable = PAImageUtils.drawableFromUrl(context, secondArticle.getThumbUrl(), false, false);
                if (drawable == null) {
                    return null;
                }

                contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), secondArticle.getTitle());
                contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_second_image_view", "id", context), drawable);
                contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_second_layout", "id", context), getArticlePendingIntent(secondArticle, 2, getLaunchIntentClassName(notification)));


                if (articlesCount == 3) {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.VISIBLE);

                    PAArticle thirdArticle = articles.get(2);

                    drawable = PAImageUtils.drawableFromUrl(context, thirdArticle.getThumbUrl(), false, false);
                    if (drawable == null) {
                        return null;
                    }

                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), thirdArticle.getTitle());
                    contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_third_image_view", "id", context), drawable);
                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), getArticlePendingIntent(thirdArticle, 3, getLaunchIntentClassName(notification)));
                } else {
                    contentView.setViewVisibility(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), View.GONE);
                }
                return contentView;
            }
        } catch (Exception exc) {
            PALogger.logError("Couldn't create the big view layout for the custom content feed feature");
        }
        return null;
    }

    /**
     * Sets the view for feature action button
     * */
    private RemoteViews buildFeatureActionButton(RemoteViews contentView, PAFeature feature) {
        try {
            // Fills the bottom slot chosen by the feature's position with a title, an icon and a
            // tap intent. The icon comes from a named drawable, then from an "icon_url" download,
            // then from a built-in icon for the button type. A missing title key or an icon that
            // fails to load returns null.
            String title = feature.getData().getString("title");
            int iconResourceId = 0;         // default "no resource image" icon
            if (feature.getData().has("icon")) {
                // A name that does not resolve to a drawable yields 0, which moves the lookup on
                // to the URL and default icon steps.
                iconResourceId = PAGeneralUtils.getDrawableByName(feature.getData().getString("icon"), context);
            }

            Bitmap iconBitmap = null;
            if (iconResourceId == 0) {
                String iconUrlString = null;
                if (feature.getData().has("icon_url")) {
                    iconUrlString = feature.getData().getString("icon_url");
                }
                if (iconUrlString == null) {
                    // setting default icon image for this button type
                    iconBitmap = getDefaultIconForType(feature.getData().getString("type"));
                    // Button types without a built-in icon, such as an unknown type, return null
                    // and drop the expanded view.
                    if (iconBitmap == null) {
                        return null;
                    }
                } else {
                    // A failed icon download also drops the expanded view rather than showing a
                    // button without an icon.
                    iconBitmap = PAImageUtils.iconFromUrl(context, iconUrlString);
                    if (iconBitmap == null) {
                        return null;
                    }
                }
            }

            // The type already embeds the id and the position, and getPendingIntentForAction
            // appends the id again. Example: internal id 7 and position 2 give action
            // "Enrichment_7_2_7".
            PendingIntent pendingIntent = getPendingIntentForAction(PAClickType.PAEnrichmentClick + "_" + notification.getInternalNotificationId() + "_" + feature.getPosition(), feature.getPosition(), getLaunchIntentClassName(notification), null);

            // Only positions 1 to 3 have slots. Any other position leaves the view unchanged but
            // still returns it as a success.
            switch (feature.getPosition()) {
                case 1:
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_first_text_view", "id", context), title);
                    if (iconResourceId != 0) {
                        contentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_bottom_first_image_view", "id", context), iconResourceId);
                    } else {
                        contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_first_image_view", "id", context), iconBitmap);
                    }
                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_first_layout", "id", context), pendingIntent);
                    setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_bottom_first_text_view");
                    break;

                case 2:
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_second_text_view", "id", context), title);
                    if (iconResourceId != 0) {
                        contentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_bottom_second_image_view", "id", context), iconResourceId);
                    } else {
                        contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_second_image_view", "id", context), iconBitmap);
                    }
                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_second_layout", "id", context), pendingIntent);
                    setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_bottom_second_text_view");
                    break;

                case 3:
                    contentView.setTextViewText(PANotificationUtils.getIdentifier("notification_bottom_third_text_view", "id", context), title);
                    if (iconResourceId != 0) {
                        contentView.setImageViewResource(PANotificationUtils.getIdentifier("notification_bottom_third_image_view", "id", context), iconResourceId);
                    } else {
                        contentView.setImageViewBitmap(PANotificationUtils.getIdentifier("notification_bottom_third_image_view", "id", context), iconBitmap);
                    }
                    contentView.setOnClickPendingIntent(PANotificationUtils.getIdentifier("notification_bottom_layout_third_layout", "id", context), pendingIntent);
                    setMainTextColorAccordingToTheme(template.getSettings().getTheme(), contentView, "notification_bottom_third_text_view");
                    break;
            }
            return contentView;
        } catch (Exception exc) {
            PALogger.logError("Couldn't create the big view layout for the action button feature");
        }
        return null;
    }

    /*
     *
     *
     * OTHER HELPER METHODS
     *
     *
     * */


    // layout handlers and other helper methods

    /**
     * Returns the application's small notification icon
     * */
    private static int getNotificationSmallIcon(Context context) {
        // For the Pushwoosh provider, a drawable named "pw_notification" takes precedence when the
        // app defines one.
        if(PAGeneralUtils.getCurrentPushProvider() == PAGeneralUtils.PUSH_PROVIDER_PUSHWOOSH) {
            int identifier = context.getResources().getIdentifier("pw_notification", "drawable", context.getPackageName());
            if(identifier != 0) {
                return identifier;
            }
        }
        // Next comes the manifest meta-data "ZalleFen_NotificationIcon", where 0 means not set.
        // The application icon is the last fallback.
        int notificationIcon = PAGeneralUtils.getResourceFromMetaDataByKey("ZalleFen_NotificationIcon", context);
        PALogger.log("Resource id for small notification icon: " + notificationIcon);
        if (notificationIcon != 0) {
            return notificationIcon;
        } else {
            return getApplicationIcon(context);
        }
    }

    /**
     * Returns the application's icon
     * */
    private static int getApplicationIcon(Context context) {
        // The icon resource from ApplicationInfo is used for the small icon fallback and for the
        // icon slots in the custom views.
        int icon = context.getApplicationInfo().icon;
        PALogger.log("Resource id for application icon: " + icon);
        return icon;
    }

    /**
     * @return true if vibration exists on the device and the vibrate permission is granted, else false
     */
    private static boolean checkIfVibrationExistsAndGranted(Context context) {
        // The permission has to be granted and a Vibrator service has to exist. Without either,
        // getDefaults treats vibration as off.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (mVibrator != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the uri to the requested sound
     * @param soundName The name of the desired sound without the file extension
     * */
    private static Uri getNotificationSound(Context context, String soundName) {
        // Callers reach this only with a non-null sound. The name is looked up as a raw resource
        // in the app's package, without a file extension.
        if (soundName != null && soundName.length() != 0) {
            int identifier = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());

            if (identifier != 0) {
                // Builds an android.resource URI from the package name and the numeric resource
                // id, so the file name is not needed at play time.
                return Uri.parse("android.resource://" + context.getPackageName() + "/" + identifier);
            }
        }
        // An unknown name falls back to the system default notification sound. "silent" yields
        // null, although callers handle "silent" before calling.
        if(!soundName.equals("silent")) {
            return Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the default icon for share action button
     * @param type Type of the share action button
     * */
    private static Bitmap getDefaultIconForType(String type) {
        // Maps action button types to built-in icons. An unknown type returns null, which makes
        // the caller drop the expanded view.
        Bitmap returnBitmap = null;
        if (type.equals("share")) {
            returnBitmap = PAImageUtils.getActionButtonIconShare();
        } else if (type.equals("fb")) {
            returnBitmap = PAImageUtils.getActionButtonIconFacebook();
        } else if (type.equals("wa")) {
            returnBitmap = PAImageUtils.getActionButtonIconWhatsapp();
        } else if (type.equals("sms")) {
            returnBitmap = PAImageUtils.getActionButtonIconSms();
        } else if (type.equals("email")) {
            returnBitmap = PAImageUtils.getActionButtonIconEmail();
        } else if (type.equals("cal")) {
            returnBitmap = PAImageUtils.getActionButtonIconCalendar();
        } else if (type.equals("video")) {
            returnBitmap = PAImageUtils.getActionButtonIconVideo();
        } else if (type.equals("url")) {
            returnBitmap = PAImageUtils.getActionButtonIconUrl();
        } else if (type.equals("nav")) {
            returnBitmap = PAImageUtils.getActionButtonIconNavigate();
        }
        return returnBitmap;
    }
}

package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * Comment settings of the app config.
 */
public class CommentConfig {

    /**
     * When this is false, commenting needs a login, and notificationText is shown on the login
     * screen.
     */
    private boolean anonymousCommentAllowed;
    private String notificationText;

    public CommentConfig(boolean anonymousCommentAllowed, String notificationText) {
        this.anonymousCommentAllowed = anonymousCommentAllowed;
        this.notificationText = notificationText;
    }

    public boolean getAnonymousCommentAllowed() {
        return anonymousCommentAllowed;
    }

    /**
     * Shown on the login screen when commenting needs a login.
     */
    public String getNotificationText() {
        return notificationText;
    }
}

package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.io.Serializable;

/**
 * A message handed to the next activity (serialized into its intent), e.g. why the login screen
 * was opened.
 */
public class ActivityMessage implements Serializable {

    /**
     * A fixed id keeps a message readable when the class changes between writing and reading the
     * intent.
     */
    private static final long serialVersionUID = 1L;

    public enum MESSAGE_TYPE {
        /**
         * This is the only type, so receivers only need to check the text.
         */
        SIMPLE
    }

    private MESSAGE_TYPE type;
    private String text;

    public ActivityMessage(MESSAGE_TYPE type, String text) {
        this.type = type;
        this.text = text;
    }

    public MESSAGE_TYPE getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}

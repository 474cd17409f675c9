/*
 * Collects a dialog's content through setters, which may be called in any order, and builds the
 * dialog only in showDialog from whatever the fields hold at that moment. Each showDialog call
 * creates and shows a new AlertDialog, so one instance can show the same content again.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a headline, a text, an optional picture and up to three buttons (positive,
 * negative, neutral). Only buttons with a label are shown; the negative one just closes the dialog.
 */
public class RMAlertDialog {

    private String headline;
    private String text;
    private Drawable picture;
    private String positiveButton;
    private String negativeButton;
    private String neutralButton;
    /**
     * No negative listener exists: the negative button is always given a null listener, and a null
     * positive or neutral listener also leaves a button that only closes the dialog.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener neutralListener;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPicture(Drawable picture) {
        this.picture = picture;
    }

    public void setPositiveButton(String label) {
        this.positiveButton = label;
    }

    public void setNegativeButton(String label) {
        this.negativeButton = label;
    }

    public void setNeutralButton(String label) {
        this.neutralButton = label;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNeutralListener(DialogInterface.OnClickListener listener) {
        this.neutralListener = listener;
    }

    public void showDialog(Activity act) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(headline);
        builder.setMessage(text);
        // Back press or a tap outside closes the dialog without any listener running.
        builder.setCancelable(true);
        if (picture != null) {
            ImageView image = new ImageView(act);
            image.setImageDrawable(picture);
            image.setAdjustViewBounds(true);
            // The custom view is placed below the message, so the picture follows the text.
            builder.setView(image);
        }
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, positiveListener);
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, null);
        }
        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton, neutralListener);
        }
        // The fields are kept, so a later call shows the same content unless setters changed it.
        builder.show();
    }
}

/*
 * Collects a reader's report and uploads it in the background. Each image pick goes out through
 * the system content chooser and comes back in onActivityResult, which streams the chosen image
 * into cacheFolder under a numbered name and records it as a UGCAttachment. send checks the fields
 * and hands the list and the folder path to UgcUploadTask. The answer returns through
 * apiResponseReceived with tag 200 and decides whether the form is reset.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.asynctasks.UgcUploadTask;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.UGCAttachment;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reader-reporter form: title, text, name and mail plus picked photos, sent with UgcUploadTask.
 * The photos are copied into a cache folder first, where the task reads them by name; the
 * server's answer is shown below the form.
 */
public class ActivityLeserreporter extends RMActivity {

    private final String TAG = "ActivityLeserreporter";
    /**
     * Matched in onActivityResult so that only the result of the image pick is handled.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private EditText titleInput, textInput, nameInput, mailInput;
    private TextView attachmentsView, statusView;
    /**
     * Names of the copied files, in pick order; after a successful send the list is replaced, not
     * cleared.
     */
    private ArrayList<UGCAttachment> attachments = new ArrayList<>();
    private File cacheFolder;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leserreporter);
        set_actionbar("", 0);
        cacheFolder = new File(getCacheDir(), "leserreporter");
        titleInput = findViewById(R.id.leserreporter_title);
        textInput = findViewById(R.id.leserreporter_text);
        nameInput = findViewById(R.id.leserreporter_name);
        mailInput = findViewById(R.id.leserreporter_mail);
        attachmentsView = findViewById(R.id.leserreporter_attachments);
        statusView = findViewById(R.id.leserreporter_status);

        findViewById(R.id.leserreporter_attach).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE_REQUEST);
        });
        findViewById(R.id.leserreporter_send).setOnClickListener(v -> send());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The name is numbered by the count so far: the first pick is foto1.jpg and the second
            // foto2.jpg. A failed copy adds nothing, so the next pick reuses that name. After a
            // successful send the count restarts at foto1.jpg, and the new copy overwrites the old
            // file.
            String name = "foto" + (attachments.size() + 1) + ".jpg";
            if (copyToCache(data.getData(), name)) {
                attachments.add(new UGCAttachment(name));
                attachmentsView.setText(attachments.size() + " Foto(s) angehängt");
            } else {
                statusView.setText("Das Foto konnte nicht gelesen werden.");
            }
        }
    }

    private boolean copyToCache(Uri uri, String name) {
        // The return value is ignored: if the folder cannot be made, opening the output file
        // throws and the copy reports false.
        cacheFolder.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(new File(cacheFolder, name))) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1 at end of stream, writing only the
            // n bytes actually read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every field is needed; with one left empty nothing is sent.
     */
    private void send() {
        hideKeyboard();
        // The fields are trimmed, so one that holds only spaces counts as empty.
        String title = titleInput.getText().toString().trim();
        String text = textInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String mail = mailInput.getText().toString().trim();
        if (title.isEmpty() || text.isEmpty() || name.isEmpty() || mail.isEmpty()) {
            statusView.setText("Bitte fülle alle Felder aus.");
            return;
        }
        statusView.setText("Dein Beitrag wird gesendet …");
        // The devApiActive preference, false when it is unset, is passed on to get_versioned_url.
        String url = Utils.get_versioned_url(this, getString(R.string.url_ugc_upload), SharedPreferencesCache.getBoolean(this, "devApiActive", false));
        // Runs on the thread pool executor, so the upload does not wait behind other AsyncTasks on
        // the default serial executor.
        new UgcUploadTask(this, title, text, null, name, mail, attachments, cacheFolder.getPath())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Tag 200 carries the first line of the upload answer, empty when the upload failed. A
     * report the server took empties the form.
     */
    @Override
    public void apiResponseReceived(String response, int tag) {
        if (tag != 200) return;
        JSONObject answer = JsonParser.JSONObject(response);
        String message = JsonParser.getString(answer, "message");
        if ("ok".equals(JsonParser.getString(answer, "status"))) {
            // Only the title, the text and the photos are reset; name and mail stay filled for a
            // further report.
            titleInput.setText("");
            textInput.setText("");
            // A new list rather than clear(), so the list already handed to the upload task is
            // left unchanged.
            attachments = new ArrayList<>();
            attachmentsView.setText("");
            statusView.setText(message != null ? message : "Danke für deinen Beitrag!");
        } else {
            // Any answer whose status is not "ok" ends here, and the server's message is preferred
            // over the fixed text.
            statusView.setText(message != null ? message : "Das Senden ist fehlgeschlagen. Bitte versuche es später noch einmal.");
        }
    }

    @Override
    public void navigateTo(String url, String view_type, String tracking, int design) {
        // This screen handles no link itself, so every link goes to the generic navigation with
        // null and 0 as its last two arguments.
        navigateTo(url, view_type, tracking, design, null, 0);
    }
}

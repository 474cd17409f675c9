/*
 * Builds a multipart/form-data POST body over one HttpURLConnection while its parts are added. The
 * constructor opens the connection and its output stream, so the request is already under way
 * before any part is written. addFormField and addFilePart append parts in call order, and finish
 * must come last: it closes the writer, so no part can follow. Text goes through the PrintWriter
 * in the given charset, while file bytes go straight to the underlying stream.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multipart/form-data POST: form fields and files are written as they are added, and
 * finish() closes the body and reads the answer.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private HttpURLConnection httpConn;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary comes from the current time. Each part starts with "--" and the boundary,
        // and the body ends with the boundary followed by "--".
        boundary = "===" + System.currentTimeMillis() + "===";

        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        // The constant is in seconds, hence the factor 1000.
        httpConn.setConnectTimeout(ApiCommunicator.REQUESTTIMEOUTSECONDS * 1000);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // getOutputStream starts the request, so every header must be set before this line.
        outputStream = httpConn.getOutputStream();
        // Autoflush applies to println and printf, not to append, which is why the methods flush
        // explicitly.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        // The type is guessed from the file name's extension alone, not from the file's contents.
        writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The header text must be flushed through the writer before raw bytes go to outputStream
        // directly, or the bytes would land ahead of the buffered header.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }
        // This line feed ends the part before the next boundary.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Ends the body and returns the answer's lines; a status other than 200 throws.
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();
        // This is the closing boundary. Closing the writer also closes the underlying output
        // stream, which completes the request body.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();

        // getResponseCode waits for the server's answer.
        int status = httpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        // Lines are read in the given charset, and their line breaks are dropped.
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        httpConn.disconnect();
        return response;
    }
}

/*
 * Holds the to, cc, subject and body strings exactly as passed, without parsing or checks; only
 * the body can be replaced after construction, through setBody.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * The parts of a mailto: link.
 */
public class EmailData {

    private String to;
    private String cc;
    private String subject;
    private String body;

    public EmailData(String to, String cc, String subject, String body) {
        this.to = to;
        this.cc = cc;
        this.subject = subject;
        this.body = body;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

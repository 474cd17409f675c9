/*
 * Plain holder for the logged-in user's profile and tokens. It is filled through setters after the
 * no-argument constructor and is serializable, so it can be stored as a whole. Of the tokens, only
 * the refresh token has a getter.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.io.Serializable;

/**
 * The logged-in user as the login endpoints return it; stored serialized by User.
 */
public class UserObject implements Serializable {

    /**
     * A fixed serial version lets stored users deserialize after compatible field changes;
     * changing the value makes previously stored users unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public as well as behind getters and setters, so callers may also write these fields
     * directly.
     */
    public String name;
    public String email;
    private String id;
    private String authToken;
    private String refreshToken;
    private String jwtAuthToken;
    private String jwtRefreshToken;

    public UserObject() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setJwtAuthToken(String jwtAuthToken) {
        this.jwtAuthToken = jwtAuthToken;
    }

    public void setJwtRefreshToken(String jwtRefreshToken) {
        this.jwtRefreshToken = jwtRefreshToken;
    }
}

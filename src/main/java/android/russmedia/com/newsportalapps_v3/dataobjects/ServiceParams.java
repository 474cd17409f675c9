package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.activities.UtilsService;

import java.io.Serializable;

/**
 * Where a service page (hyperlocal news, weather) is shown for: a township, or a position.
 * Serializable, since UtilsService keeps it in the preferences.
 */
public class ServiceParams implements Serializable {

    /**
     * The id is fixed so that instances already stored in the preferences can still be read after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private UtilsService.ServiceType type;
    private String township;
    private String latLon;
    private boolean manual;
    private boolean locate;

    /**
     * @param latLon the position as RMLocationManager.get_lat_lon gives it, or null
     * @param manual the township was chosen by the user
     * @param locate the device position is to be used
     */
    public ServiceParams(UtilsService.ServiceType type, String township, String latLon, boolean manual, boolean locate) {
        this.type = type;
        this.township = township;
        this.latLon = latLon;
        this.manual = manual;
        this.locate = locate;
    }

    public UtilsService.ServiceType getType() {
        return type;
    }

    public String getTownship() {
        return township;
    }

    /**
     * The township is the one mutable field, so a changed township is serialized the next time the
     * object is stored.
     */
    public void setTownship(String township) {
        this.township = township;
    }
}

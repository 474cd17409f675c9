/*
 * Holds four strings exactly as given to the constructor, without parsing or checking them. Each
 * has a getter and a setter, so any value, including null, can be stored and read back unchanged.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

public class TopWeatherConfig {

    private String endDateTime;
    private String temperature;
    private String showText;
    private String symb;

    public TopWeatherConfig(String endDateTime, String temperature, String showText, String symb) {
        this.endDateTime = endDateTime;
        this.temperature = temperature;
        this.showText = showText;
        this.symb = symb;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getSymb() {
        return symb;
    }

    public void setSymb(String symb) {
        this.symb = symb;
    }
}

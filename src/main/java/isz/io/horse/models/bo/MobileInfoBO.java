/*
 * Collects device facts through setters only, with no getters. Its values are therefore read only
 * when the object is serialized to JSON for the header, under keys equal to the field names.
 * appVersion is the one number; every other field is text and stays null until it is set.
 */
package isz.io.horse.models.bo;

/**
 * The device info sent as JSON in the "android" header.
 */
public class MobileInfoBO {

    private String model;
    private String sdk;
    private String release;
    private String versionName;
    private int appVersion;
    private String resolution;
    private String networkTypeName;

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setNetworkTypeName(String networkTypeName) {
        this.networkTypeName = networkTypeName;
    }

}

/*
 * Describes an available app update read from JSON: names, channel, download URL, version codes
 * and names, and flags for forced update and pre-download. Each @SerializedName ties a snake_case
 * JSON key to its camelCase field, while channel, id and latency carry no annotation and keep
 * their own names. Getters and setters store and return values unchanged, with no cross-field
 * checks.
 */
package isz.io.horse.models.bo;

import com.google.gson.annotations.SerializedName;

public class UpgradeBO{

    @SerializedName("app_name")
    private String appName;
    private String channel;
    @SerializedName("download_url")
    private String downloadUrl;
    /**
     * Primitive boolean, so an absent value reads as false, the same as an explicit false.
     */
    @SerializedName("force_update")
    private boolean forceUpdate;
    /**
     * Primitive int fields like this one read as 0 when never set, so a missing id cannot be told
     * apart from an id of 0.
     */
    private int id;
    private int latency;
    @SerializedName("pre_download")
    private boolean preDownload;
    /**
     * No unit conversion happens here, so a caller needing milliseconds must multiply; for
     * example, 30 becomes 30000.
     */
    @SerializedName("pre_download_max_wait_seconds")
    private int preDownloadMaxWaitSeconds;
    /**
     * Two version pairs sit side by side, real and tip, each an int code with a String name.
     * Nothing here relates them to each other or to the running app.
     */
    @SerializedName("real_version_code")
    private int realVersionCode;
    @SerializedName("real_version_name")
    private String realVersionName;
    @SerializedName("tip_version_code")
    private int tipVersionCode;
    @SerializedName("tip_version_name")
    private String tipVersionName;
    @SerializedName("verbose_name")
    private String verboseName;
    /**
     * Free text, null when absent, unlike the primitive fields above.
     */
    @SerializedName("whats_new")
    private String whatsNew;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public boolean isPreDownload() {
        return preDownload;
    }

    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
    }

    public int getPreDownloadMaxWaitSeconds() {
        return preDownloadMaxWaitSeconds;
    }

    public void setPreDownloadMaxWaitSeconds(int preDownloadMaxWaitSeconds) {
        this.preDownloadMaxWaitSeconds = preDownloadMaxWaitSeconds;
    }

    public int getRealVersionCode() {
        return realVersionCode;
    }

    public void setRealVersionCode(int realVersionCode) {
        this.realVersionCode = realVersionCode;
    }

    public String getRealVersionName() {
        return realVersionName;
    }

    public void setRealVersionName(String realVersionName) {
        this.realVersionName = realVersionName;
    }

    public int getTipVersionCode() {
        return tipVersionCode;
    }

    public void setTipVersionCode(int tipVersionCode) {
        this.tipVersionCode = tipVersionCode;
    }

    public String getTipVersionName() {
        return tipVersionName;
    }

    public void setTipVersionName(String tipVersionName) {
        this.tipVersionName = tipVersionName;
    }

    public String getVerboseName() {
        return verboseName;
    }

    public void setVerboseName(String verboseName) {
        this.verboseName = verboseName;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public void setWhatsNew(String whatsNew) {
        this.whatsNew = whatsNew;
    }
}

/*
 * Carries one room's listing data as Gson reads it. Fields with @SerializedName take their
 * snake_case keys, and the rest take keys equal to the field name, such as managefee, useage and
 * updated_at. Each fee is its own nested Fee object, so a missing fee key makes that getter return
 * null rather than zero.
 */
package isz.io.horse.models;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A room as the backend returns it; the fees are Fee objects of a type and an amount.
 */
public class Room {

    /**
     * Primitive fields such as id, area, useage and fitment read as 0 when their key is absent.
     */
    private int id;
    private String no;
    private double area;
    private Fee lease;
    private Fee managefee;
    private Fee maintenance;
    @SerializedName("parking_fee")
    private Fee parkingFee;
    @SerializedName("air_conditioning_fee")
    private Fee airConditioningFee;
    /**
     * Held as a Date, so the JSON text must match the date format of the Gson instance that parses
     * it.
     */
    private Date updated_at;
    private String status;
    @SerializedName("share_status")
    private List<String> shareStatus;
    @SerializedName("house_id")
    private Integer houseId;
    @SerializedName("house_name")
    private String houseName;
    private int useage;
    private int fitment;
    private String toward;
    @SerializedName("settled_date")
    private String settledDate;
    private String subject;
    private String description;
    private String commission;
    @SerializedName("district_name")
    private String districtName;
    private String address;
    @SerializedName("shot_images")
    private ArrayList<String> shotImages;
    @SerializedName("household_images")
    private ArrayList<String> householdImages;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public Fee getLease() {
        return lease;
    }

    public Fee getManagefee() {
        return managefee;
    }

    public Fee getMaintenance() {
        return maintenance;
    }

    public Fee getParkingFee() {
        return parkingFee;
    }

    public Fee getAirConditioningFee() {
        return airConditioningFee;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getShareStatus() {
        return shareStatus;
    }

    public Integer getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public int getUseage() {
        return useage;
    }

    public int getFitment() {
        return fitment;
    }

    public String getToward() {
        return toward;
    }

    public void setToward(String toward) {
        this.toward = toward;
    }

    public String getSettledDate() {
        return settledDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getCommission() {
        return commission;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<String> getShotImages() {
        return shotImages;
    }

    public ArrayList<String> getHouseholdImages() {
        return householdImages;
    }

    /**
     * A fee: type indexes RoomConfiguration's fee types, fee is the amount.
     */
    public static class Fee {
        private int type;
        /**
         * The amount; like type, it is 0 when its key is missing from the fee object.
         */
        private double fee;

        public int getType() {
            return type;
        }

        public double getFee() {
            return fee;
        }
    }
}

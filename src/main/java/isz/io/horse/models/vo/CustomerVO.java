/*
 * Carries a customer's identity and contact details, the wanted ranges for area, rent and floor,
 * and the status, level, check-in date and remark. It also holds the wanted districts and houses
 * and the follow-up notes. Snake_case JSON keys map to camelCase fields through @SerializedName,
 * while name, mobile, wechat, gender, status, level and remark use keys equal to their names.
 */
package isz.io.horse.models.vo;

import com.google.gson.annotations.SerializedName;
import isz.io.horse.models.bo.Districts;
import isz.io.horse.models.bo.FollowUp;
import isz.io.horse.models.bo.Houses;
import java.util.List;

/**
 * A customer and the demand the agent keeps for them.
 */
public class CustomerVO {

    /**
     * Primitive numbers default to 0 when they are unset or absent from the JSON, so an id or
     * creator id of 0 cannot be told apart from a missing one.
     */
    private int id;
    @SerializedName("creator_id")
    private int creatorId;
    private String name;
    private String mobile;
    private String wechat;
    private int gender;
    /**
     * Each range is a start and end pair, stored as given with no ordering between them; a 0 at
     * either end reads the same as an unset bound.
     */
    @SerializedName("area_start")
    private double areaStart;
    @SerializedName("area_end")
    private double areaEnd;
    @SerializedName("rental_start")
    private double rentalStart;
    @SerializedName("rental_end")
    private double rentalEnd;
    /**
     * Floors are whole numbers, while area and rent are doubles, for example an area of 100.5 to
     * 200 with floors 3 to 8.
     */
    @SerializedName("floor_start")
    private int floorStart;
    @SerializedName("floor_end")
    private int floorEnd;
    private int status;
    private int level;
    /**
     * The check-in date is a plain string, stored and returned as given.
     */
    @SerializedName("checkin_date")
    private String checkinDate;
    private String remark;
    @SerializedName("district_ids")
    private List<Integer> districtIds;
    @SerializedName("house_ids")
    private List<Integer> houseIds;
    private List<Districts> districts;
    /**
     * Houses has a getter but no setter, so code here can only read it; it is filled only by
     * reflection, as Gson does.
     */
    private List<Houses> houses;
    @SerializedName("follow_ups")
    private List<FollowUp> followUps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getAreaStart() {
        return areaStart;
    }

    public void setAreaStart(double areaStart) {
        this.areaStart = areaStart;
    }

    public double getAreaEnd() {
        return areaEnd;
    }

    public void setAreaEnd(double areaEnd) {
        this.areaEnd = areaEnd;
    }

    public double getRentalStart() {
        return rentalStart;
    }

    public void setRentalStart(double rentalStart) {
        this.rentalStart = rentalStart;
    }

    public double getRentalEnd() {
        return rentalEnd;
    }

    public void setRentalEnd(double rentalEnd) {
        this.rentalEnd = rentalEnd;
    }

    public int getFloorStart() {
        return floorStart;
    }

    public void setFloorStart(int floorStart) {
        this.floorStart = floorStart;
    }

    public int getFloorEnd() {
        return floorEnd;
    }

    public void setFloorEnd(int floorEnd) {
        this.floorEnd = floorEnd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Integer> getDistrictIds() {
        return districtIds;
    }

    public void setDistrictIds(List<Integer> districtIds) {
        this.districtIds = districtIds;
    }

    public List<Integer> getHouseIds() {
        return houseIds;
    }

    public void setHouseIds(List<Integer> houseIds) {
        this.houseIds = houseIds;
    }

    public List<Districts> getDistricts() {
        return districts;
    }

    public void setDistricts(List<Districts> districts) {
        this.districts = districts;
    }

    public List<Houses> getHouses() {
        return houses;
    }

    public List<FollowUp> getFollowUps() {
        return followUps;
    }

    public void setFollowUps(List<FollowUp> followUps) {
        this.followUps = followUps;
    }

}

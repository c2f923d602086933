/*
 * Gathers a customer demand record: ranges for area, price, floor and room count, location
 * strings, three houses strings, a grade, a status, a use, remarks and a release time. Each range
 * is a pair of boxed bounds with no check that start is at most end, and every field may be null
 * until set. Setters store values as given, and getters return them without copying.
 */
package isz.io.horse.models.vo;

import java.util.Date;

public class CustomerDemand{

    /**
     * Area and price bounds are Float, while floor and room bounds are Integer, so an area of 45.5
     * is kept but a room count of 1.5 cannot be stored.
     */
    private Float areaEnd;

    private Float areaStart;

    private String businessCircle;

    private String demand;

    private Integer floorEnd;

    /**
     * Unboxing a null floorStart into an int throws NullPointerException.
     */
    private Integer floorStart;

    /**
     * Float score with no range enforced; any value, including a negative or NaN, is accepted.
     */
    private Float grade;

    private String headline;

    /**
     * Three separate String slots rather than a list, so a fourth value has nowhere to go and each
     * slot is read by its own getter.
     */
    private String houses_1;

    private String houses_2;

    private String houses_3;

    private Float priceEnd;

    private Float priceStart;

    private String region;

    /**
     * Date is mutable and stored by reference, so changing the passed object later also changes
     * what getReleaseTime returns.
     */
    private Date releaseTime;

    private String remarks;

    private Integer roomEnd;

    private Integer roomStart;

    /**
     * Free text; no set of allowed values is checked here.
     */
    private String status;

    private String use;

    public Float getAreaEnd() {
        return areaEnd;
    }

    public void setAreaEnd(Float areaEnd) {
        this.areaEnd = areaEnd;
    }

    public Float getAreaStart() {
        return areaStart;
    }

    public void setAreaStart(Float areaStart) {
        this.areaStart = areaStart;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public void setBusinessCircle(String businessCircle) {
        this.businessCircle = businessCircle;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public Integer getFloorEnd() {
        return floorEnd;
    }

    public void setFloorEnd(Integer floorEnd) {
        this.floorEnd = floorEnd;
    }

    public Integer getFloorStart() {
        return floorStart;
    }

    public void setFloorStart(Integer floorStart) {
        this.floorStart = floorStart;
    }

    public Float getGrade() {
        return grade;
    }

    public void setGrade(Float grade) {
        this.grade = grade;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getHouses_1() {
        return houses_1;
    }

    public void setHouses_1(String houses_1) {
        this.houses_1 = houses_1;
    }

    public String getHouses_2() {
        return houses_2;
    }

    public void setHouses_2(String houses_2) {
        this.houses_2 = houses_2;
    }

    public String getHouses_3() {
        return houses_3;
    }

    public void setHouses_3(String houses_3) {
        this.houses_3 = houses_3;
    }

    public Float getPriceEnd() {
        return priceEnd;
    }

    public void setPriceEnd(Float priceEnd) {
        this.priceEnd = priceEnd;
    }

    public Float getPriceStart() {
        return priceStart;
    }

    public void setPriceStart(Float priceStart) {
        this.priceStart = priceStart;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Date getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(Date releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getRoomEnd() {
        return roomEnd;
    }

    public void setRoomEnd(Integer roomEnd) {
        this.roomEnd = roomEnd;
    }

    public Integer getRoomStart() {
        return roomStart;
    }

    public void setRoomStart(Integer roomStart) {
        this.roomStart = roomStart;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }
}

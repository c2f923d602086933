/*
 * Holds a room record with area and rental values and their start and end bounds, a begin index, a
 * maximum count, a date, and strings for houses name, orientation, region and room number. Every
 * numeric field is a boxed Integer, so each may be null, and unboxing a null one throws
 * NullPointerException.
 */
package isz.io.horse.models.vo;

public class HousesRoomData{

    private Integer area;

    /**
     * Area has both a single value and a start and end pair. Nothing here keeps the value within
     * that pair, or start at or below end.
     */
    private Integer areaEnd;

    private Integer areaStart;

    /**
     * beginIndex and maxNum are stored unchecked, so zero or negative values pass through as
     * given.
     */
    private Integer beginIndex;

    /**
     * An Integer rather than a Date, so the class applies no calendar or time-zone handling; its
     * encoding is up to callers.
     */
    private Integer date;

    private String housesName;

    private Integer maxNum;

    private String orientation;

    private String region;

    private Integer rental;

    private Integer rentalEnd;

    /**
     * The field and its accessors keep the spelling rentalStsrt, so code must call getRentalStsrt
     * and setRentalStsrt.
     */
    private Integer rentalStsrt;

    private String roomNumber;

    public Integer getArea() {
        return area;
    }

    public void setArea(Integer area) {
        this.area = area;
    }

    public Integer getAreaEnd() {
        return areaEnd;
    }

    public void setAreaEnd(Integer areaEnd) {
        this.areaEnd = areaEnd;
    }

    public Integer getAreaStart() {
        return areaStart;
    }

    public void setAreaStart(Integer areaStart) {
        this.areaStart = areaStart;
    }

    public Integer getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(Integer beginIndex) {
        this.beginIndex = beginIndex;
    }

    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public String getHousesName() {
        return housesName;
    }

    public void setHousesName(String housesName) {
        this.housesName = housesName;
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(Integer maxNum) {
        this.maxNum = maxNum;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Integer getRental() {
        return rental;
    }

    public void setRental(Integer rental) {
        this.rental = rental;
    }

    public Integer getRentalEnd() {
        return rentalEnd;
    }

    public void setRentalEnd(Integer rentalEnd) {
        this.rentalEnd = rentalEnd;
    }

    public Integer getRentalStsrt() {
        return rentalStsrt;
    }

    public void setRentalStsrt(Integer rentalStsrt) {
        this.rentalStsrt = rentalStsrt;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }
}

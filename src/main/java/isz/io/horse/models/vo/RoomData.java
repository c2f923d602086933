/*
 * Holds room search parameters: Float area and rental bounds, Integer page and limit, a q string
 * and a toward string. All fields are boxed and null until set, and no setter checks ranges.
 */
package isz.io.horse.models.vo;

public class RoomData {

    private Float areaEnd;

    private Float areaStart;

    /**
     * page and limit are stored as given; zero, negative or null values are not rejected here.
     */
    private Integer limit;

    private Integer page;

    private String q;

    /**
     * Rental bounds are Float, matching the area bounds here, unlike the Integer bounds in
     * HousesRoomData.
     */
    private Float rentalEnd;

    private Float rentalStart;

    private String toward;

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

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public Float getRentalEnd() {
        return rentalEnd;
    }

    public void setRentalEnd(Float rentalEnd) {
        this.rentalEnd = rentalEnd;
    }

    public Float getRentalStart() {
        return rentalStart;
    }

    public void setRentalStart(Float rentalStart) {
        this.rentalStart = rentalStart;
    }

    public String getToward() {
        return toward;
    }

    public void setToward(String toward) {
        this.toward = toward;
    }
}

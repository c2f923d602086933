/*
 * Extends Customer with demand filters: area and rental ranges as Float bounds, a check-in date, a
 * place string and a customer id. Every field is a boxed or reference type, so each reads as null
 * until set. The setters store values without checks, so nothing keeps a start bound at or below
 * its end.
 */
package isz.io.horse.models;

import java.util.Date;

public class Demand extends Customer{
    private Float areaStart;
    private Float areaEnd;
    /**
     * The Date is stored by reference, so later changes to the passed object show through
     * getCheckinDate.
     */
    private Date CheckinDate;
    private Integer CustomerID;
    private String place;
    private Float rentalEnd;
    private Float rentalStart;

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

    public Date getCheckinDate() {
        return CheckinDate;
    }

    public void setCheckinDate(Date checkinDate) {
        CheckinDate = checkinDate;
    }

    public Integer getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(Integer customerID) {
        CustomerID = customerID;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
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
}

/*
 * Links a customer to a room by their Integer ids, with a trading status and a recommend status
 * kept as Strings. The sample values below are numbers, but the statuses must be compared as text,
 * as in "1".equals(getTradingStatus()), not with ==.
 */
package isz.io.horse.models.vo;

public class TargetRoom {

    /**
     * CustomerID : 0
     * TradingStatus : 1
     * RecommendStatus : 1
     * RoomID : 1
     */

    private Integer CustomerID;
    private String TradingStatus;
    private String RecommendStatus;
    private Integer RoomID;

    public Integer getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(Integer customerID) {
        CustomerID = customerID;
    }

    public String getRecommendStatus() {
        return RecommendStatus;
    }

    public void setRecommendStatus(String recommendStatus) {
        RecommendStatus = recommendStatus;
    }

    public Integer getRoomID() {
        return RoomID;
    }

    public void setRoomID(Integer roomID) {
        RoomID = roomID;
    }

    public String getTradingStatus() {
        return TradingStatus;
    }

    public void setTradingStatus(String tradingStatus) {
        TradingStatus = tradingStatus;
    }
}

/*
 * Holds the backend's order number, read from order_no, its amount as a whole number, and its
 * status text, which VoucherMethodActivity shows after a successful order.
 */
package isz.io.horse.models.bo;

import com.google.gson.annotations.SerializedName;

/**
 * The pay order the backend makes for a purchase.
 */
public class WeChatPayBO {

    @SerializedName("order_no")
    private String orderNo;
    private int amount;
    private String status;

    public String getOrderNo() {
        return orderNo;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

package isz.io.horse.models.vo;

/**
 * What a purchase buys: the goods ("vip" months or "credit" coins) and how many.
 */
public class GoodsVO {

    private String goods;
    private int quantity;

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}

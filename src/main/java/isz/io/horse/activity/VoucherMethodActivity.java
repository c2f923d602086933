/*
 * Builds a GoodsVO from the launching intent, shows what is being bought, and on the pay button
 * sends it through UserManager.requestPayInfo with itself as the listener. The outcome arrives
 * later through onEvent as an event id. On success the order is read back from
 * UserManager.getPayInfo, so the shown result comes from UserManager's shared state and not from
 * the event's arguments.
 */
package isz.io.horse.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import isz.io.horse.R;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.UserManager;
import isz.io.horse.models.bo.WeChatPayBO;
import isz.io.horse.models.vo.GoodsVO;

/**
 * The pay step: the VIP months ("money") or the coins ("credit") being bought are sent as an
 * order through UserManager.requestPayInfo, and the order the backend makes is shown.
 */
public class VoucherMethodActivity extends AppCompatActivity implements View.OnClickListener, EventListener {

    /**
     * Key under which this screen registers itself in ListenerRegistry.
     */
    private final String tag = "VoucherMethodActivity";
    private GoodsVO goods;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_method_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("支付");
        ListenerRegistry.getInstance().register(tag, this);

        // Whether the credit extra is present decides the goods: with it the order is for coins,
        // without it for VIP months.
        goods = new GoodsVO();
        // VoucherCenterActivity sends the coins, or null when none was chosen.
        if (getIntent().hasExtra("credit")) {
            String credit = getIntent().getStringExtra("credit");
            goods.setGoods("credit");
            // A non-null credit is read with Integer.parseInt, so it must be decimal digits; for
            // example "300" gives a quantity of 300.
            goods.setQuantity(credit == null ? 0 : Integer.parseInt(credit));
        } else {
            goods.setGoods("vip");
            // With no money extra the order is for 1 month.
            goods.setQuantity(getIntent().getIntExtra("money", 1));
        }
        ((TextView) findViewById(R.id.tv_vm_goods)).setText(
                goods.getGoods().equals("vip") ? "会员 " + goods.getQuantity() + " 个月" : goods.getQuantity() + " 好运币");
        resultView = (TextView) findViewById(R.id.tv_vm_result);
        findViewById(R.id.btn_vm_pay).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // This status text stays until onEvent replaces it with the order or the failure message.
        resultView.setText("提交中...");
        UserManager.getInstance().requestPayInfo(goods, this);
    }

    @Override
    public void onEvent(String eventId, String[] args) {
        // The two event ids are checked separately, and any other id leaves the text unchanged.
        if (eventId.equals("type_pay_order_information_succeed")) {
            WeChatPayBO order = UserManager.getInstance().getPayInfo();
            resultView.setText("订单 " + order.getOrderNo() + "\n金额 " + order.getAmount() + " 元\n" + order.getStatus());
        }
        if (eventId.equals("type_pay_order_information_failure")) {
            resultView.setText("下单失败");
        }
    }
}

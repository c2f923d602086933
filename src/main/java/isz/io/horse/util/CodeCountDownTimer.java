package isz.io.horse.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;

/**
 * Counts the SMS code's wait down on a TextView; when done, the TextView asks for a new code and
 * RegisterActivity hears "timeReset" so that a new code may be requested.
 */
public class CodeCountDownTimer extends CountDownTimer {

    private Context context;
    private TextView textView;

    public CodeCountDownTimer(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setText("重新获取验证码");
        EventListener listener = ListenerRegistry.getInstance().getListener("RegisterActivity");
        if (listener != null) listener.onEvent("timeReset", new String[]{"reset"});
    }
}

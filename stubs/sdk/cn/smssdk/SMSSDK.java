/*
 * Stand-in for the SMS verification SDK (a verification service, not rebuilt). It makes a random
 * code per phone and logs it where a user of the stand-in reads their SMS (the log tag "SMS"),
 * checks submitted codes against it, and tells the registered handlers: event 2 after a code is
 * sent, event 3 after one is checked; an error comes as a Throwable whose message is JSON with
 * status and detail. The backend stand-in checks code logins with isIssued.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            error(EVENT_GET_VERIFICATION_CODE, 457, "手机号码格式错误");
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(country + phone, code);
        Log.i("SMS", "+" + country + " " + phone + ": 验证码 " + code);
        send(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (isIssued(country, phone, code)) {
            send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            error(EVENT_SUBMIT_VERIFICATION_CODE, 468, "验证码错误");
        }
    }

    /** Whether the code is the one last issued to the phone. */
    public static boolean isIssued(String country, String phone, String code) {
        return code != null && code.equals(codes.get(country + phone));
    }

    private static void error(int event, int status, String detail) {
        send(event, RESULT_ERROR, new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}"));
    }

    private static void send(int event, int result, Object data) {
        for (EventHandler handler : new ArrayList<>(handlers)) handler.afterEvent(event, result, data);
    }
}

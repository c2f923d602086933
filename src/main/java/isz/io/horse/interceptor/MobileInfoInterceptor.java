/*
 * An OkHttp interceptor that attaches a JSON description of the device and app as an "android"
 * request header, sends the request on, and then saves any token from the response's Authorization
 * header. The token goes into the "category_token" preference store under "string_token", the same
 * store and key that TokenInterceptor reads. The store is reopened at the start of each intercept
 * call, and buildMobileInfoJson reads from it, so it must only be called after that point.
 */
package isz.io.horse.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;

import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.bo.MobileInfoBO;

import java.io.IOException;

/**
 * HTTP Request Header 添加设备信息 interceptor
 * 设备信息以 JSON 存放在 android 中
 * 返回的 Authorization Token 存至本地
 */

public class MobileInfoInterceptor implements Interceptor {
    private Context context;
    private final String authHeader = "Authorization";
    private PreferenceStore prefs;

    public MobileInfoInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // buildMobileInfoJson below reads resolution and network type through prefs, so this must
        // run first.
        prefs = new PreferenceStore(context, "category_token");

        Request originalRequest = chain.request();

        String mobileInfo = buildMobileInfoJson(context);

        // addHeader appends, so a request that already has an "android" header ends up with two.
        originalRequest = originalRequest.newBuilder()
                .addHeader("android", mobileInfo)
                .build();

        // Code below runs only after the rest of the chain returns a response; an IOException from
        // proceed skips the token capture.
        Response response = chain.proceed(originalRequest);

        String auth = response.header(authHeader);
        if (auth != null && auth != "") {
            // For example, "Bearer abc123" splits into two parts and "abc123" is stored; a value
            // with no space or with extra spaces is ignored, and the scheme word is not checked.
            String[] arr = auth.split(" ");
            if (arr.length == 2) {
                String accessToken = arr[1];
                prefs.putString("string_token", accessToken);
            }
        }

        return response;
    }

    private String buildMobileInfoJson(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        // Both values come from the preference store rather than being measured here.
        String resolution = prefs.getString("string_resolution");
        String networkTypeName = prefs.getString("string_network_type");

        MobileInfoBO mobileInfoBO = new MobileInfoBO();
        mobileInfoBO.setModel(Build.MODEL);
        mobileInfoBO.setSdk(Build.VERSION.SDK);
        mobileInfoBO.setRelease(Build.VERSION.RELEASE);
        mobileInfoBO.setVersionName(versionName);
        mobileInfoBO.setAppVersion(versionCode);
        mobileInfoBO.setResolution(resolution);

        // The network type is left unset when it is absent or empty, so the JSON carries only a
        // value that was actually stored.
        if (networkTypeName != null && !networkTypeName.equals("")) {
            mobileInfoBO.setNetworkTypeName(networkTypeName);
        }
        return new Gson().toJson(mobileInfoBO);
    }
}

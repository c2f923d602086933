/*
 * Adds an Authorization header of the form "Bearer <token>", using the token that
 * MobileInfoInterceptor saves under "string_token" in the "category_token" store; the store is
 * reread on every request.
 */
package isz.io.horse.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import android.content.Context;

import isz.io.horse.util.PreferenceStore;

import java.io.IOException;

/**
 * HTTP Request Header 添加Token interceptor
 * Android 设备   Token 存放在 Authorization 中
 */

public class TokenInterceptor implements Interceptor {
    private Context context;
    private final String authHeader = "Authorization";
    private PreferenceStore prefs;

    public TokenInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        prefs = new PreferenceStore(context, "category_token");

        String accessToken = prefs.getString("string_token");

        Request originalRequest = chain.request();

        String authorization = originalRequest.headers().get(authHeader);
        // Only a missing or empty Authorization header leads to adding one; any non-empty header,
        // whatever its scheme, is sent unchanged.
        if (authorization == null || authorization.equals("")) {
            originalRequest = originalRequest.newBuilder()
                    .addHeader(authHeader, "Bearer " + accessToken)
                    .build();
        }

        return chain.proceed(originalRequest);
    }
}

package isz.io.horse.interceptor;

import a.ab;
import a.t;
import a.z;

import android.content.Context;

import isz.io.horse.utils.PreferenceStore;

import java.io.IOException;

/**
 * HTTP Request Header 添加Token interceptor
 * Android 设备   Token 存放在 Authorization 中
 */

public class TokenInterceptor implements t {
    private Context context;
    private final String authHeader = "Authorization";
    private PreferenceStore prefs;

    public TokenInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public ab intercept(t.a_2 chain) throws IOException {

        // Reads the same store that MobileInfoInterceptor writes the token into.
        prefs = new PreferenceStore(context, "category_token");

        String accessToken = prefs.getString("string_token");

        z originalRequest = chain.a();

        String authorization = originalRequest.c().a(authHeader);
        // An Authorization header already on the request is kept. Otherwise a missing stored token
        // is still sent, as "Bearer " followed by whatever the store returned.
        if (authorization == null || authorization.equals("")) {
            originalRequest = originalRequest.e()
                    .b("Authorization", "Bearer " + accessToken)
                    .a();
        }

        ab response = chain.a(originalRequest);

        return response;
    }
}

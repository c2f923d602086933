/*
 * Builds Retrofit clients for the app's API from one shared instance. Each getRetrofit call
 * assembles a fresh OkHttp client that adds device-info, optional token, logging and
 * cache-rewriting interceptors, pointed at a base URL fixed once at class load. The
 * cache-rewriting interceptor is one instance field shared by every client made here, and it
 * checks connectivity through mContext. So every client follows the context passed to the latest
 * getRetrofit call.
 */
package isz.io.horse.service;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import isz.io.horse.interceptor.MobileInfoInterceptor;
import isz.io.horse.interceptor.TokenInterceptor;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {

    private static String URL;

    public static String host = "http://192.168.199.245";
    public static String host2 = "https://service.example";
    public static String port = ":4000";
    public static String version = "v2";
    static {
        // Reads the system property horse.api.url once. Without it, the base URL is host2, a
        // slash, version and a trailing slash, which Retrofit requires on a base URL. This block
        // must stay below host2 and version: qualified references to fields not yet initialized
        // would compile but read null.
        RetrofitService.URL = System.getProperty("horse.api.url", RetrofitService.host2 + "/" + RetrofitService.version + "/");
    }

    private Context mContext;
    //region 单例模式保证一个Retrofit服务实例
    private static RetrofitService instance = new RetrofitService();
    private RetrofitService(){}
    public static RetrofitService getInstance() {
        return instance;
    }
    //endregion

    public Retrofit getRetrofit(boolean useCache,boolean useToken,Context context) {
        // Overwritten on every call, and the shared interceptor below reads it, so clients built
        // earlier switch to this context too.
        mContext = context;

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }).build();

        // Interceptors run in the order added: device info, then the token when requested, then
        // logging, then the cache rewriter.
        okHttpBuilder.addInterceptor(new MobileInfoInterceptor(context));

        if (useCache){
            // 10 * 1024 * 1024 = 10485760 bytes of response cache in the app's cache directory.
            Cache cache = new Cache(context.getCacheDir(), 10*1024*1024);
            okHttpBuilder.cache(cache);
        }

        if (useToken){
            okHttpBuilder.addInterceptor(new TokenInterceptor(context));
        }

        // log拦截器
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okHttpBuilder.addInterceptor(httpLoggingInterceptor);
        //拦截器
        okHttpBuilder.addInterceptor(interceptor);
        return new Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpBuilder.build())
                .build();
    }

    //拦截器
    Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, FORCE_CACHE serves only cached responses. When nothing is cached, OkHttp
            // answers with a 504 instead of reaching the network.
            if (!isNetworkReachable(mContext)) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response response = chain.proceed(request);
            // Connectivity is checked again after the call, so this branch follows the state when
            // the response arrives, not when the request left.
            if (isNetworkReachable(mContext)) {
                int maxAge = 0;
                Log.d("ok", "读取新数据");
                // 有网络时 设置缓存超时时间0个小时
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                // 无网络时，设置超时为4周
                int maxStale = 60 * 60 * 24 * 28;
                Log.d("ok", "读取缓存");
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }

            return response;
        }
    };

    /**
     * No active network yields false; otherwise the result is that network's isAvailable flag, so
     * an active network that reports itself unavailable also counts as offline.
     */
    public Boolean isNetworkReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isAvailable();
        }
    }

}

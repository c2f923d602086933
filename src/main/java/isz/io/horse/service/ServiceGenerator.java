/*
 * Creates Retrofit service proxies against a fixed base URL with Gson conversion. Each proxy is
 * backed by a new OkHttp client carrying an optional token header and basic logging. Every call
 * sets its client onto one shared static Retrofit builder and builds from it, so the builder's
 * client is whatever the latest call set.
 */
package isz.io.horse.service;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    public static final String API_BASE_URL = "http://192.168.199.245:9000/v1/";
    /**
     * The builder of the client set at class load; each service gets a builder of its own.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create());

    /**
     * Passes a null token, so no Authorization header is added.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    /**
     * A non-null token adds a header interceptor, and logging is added, to this call's client
     * alone.
     */
    public static <S> S createService(
            Class<S> serviceClass, final String authToken) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        if (authToken != null) {
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    // header() replaces any Authorization header already on the request rather
                    // than adding a second one. The token is sent exactly as given, with no scheme
                    // prefix added.
                    Request request = original.newBuilder()
                            .header("Authorization", authToken)
                            .method(original.method(), original.body())
                            .build();

                    return chain.proceed(request);
                }
            });
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC level logs request and response lines with sizes, not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = httpClient.addInterceptor(logging).build();

        // client() replaces the shared builder's client before build(), so the built Retrofit uses
        // this call's client.
        Retrofit retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }
}

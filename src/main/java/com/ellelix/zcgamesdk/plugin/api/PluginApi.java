/*
 * Declares the SDK server's endpoints and builds, once per process, the Retrofit client that calls
 * them. An interceptor adds the AUTHORIZATION and APPID headers as each request is sent, so a
 * token stored after login is used by later calls without rebuilding the client. Every endpoint
 * answers Call<Object>: Gson turns the JSON into maps, lists, strings and numbers, and
 * LoginRepository unwraps that envelope and picks a bean by the last path segment.
 */
package com.ellelix.zcgamesdk.plugin.api;

import android.os.Handler;
import android.os.Looper;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The channel SDK server (base address: manifest meta-data ZCSDK_BASE_URL); answers on the main thread. */
public class PluginApi {
    /**
     * Built on the first service() call and reused; that method's lock guards it.
     */
    private static Service service;

    /**
     * Paths are relative to the base address, which Retrofit requires to end in a slash;
     * LoginRepository chooses how to parse an answer from these path names, so renaming one
     * changes its parsing.
     */
    public interface Service {
        @FormUrlEncoded @POST("login")
        Call<Object> login(@Field("username") String username, @Field("password") String password);

        @FormUrlEncoded @POST("register")
        Call<Object> usernameRegister(@Field("username") String username, @Field("password") String password,
                                      @Field("password_confirmation") String passwordConfirmation);

        @GET("random_username")
        Call<Object> getRandomUsername();

        @FormUrlEncoded @POST("mobile_login")
        Call<Object> mobileRegLogin(@Field("mobile") String mobile, @Field("code") String code);

        @FormUrlEncoded @POST("sms_code")
        Call<Object> smsCode(@Field("mobile") String mobile, @Field("type") String type);

        @GET("userinfo")
        Call<Object> getUserinfo();

        @FormUrlEncoded @POST("realname")
        Call<Object> realname(@Field("realname") String realname, @Field("id_card") String idCard);

        @GET("subaccounts")
        Call<Object> subaccounts();

        @FormUrlEncoded @POST("forget_password")
        Call<Object> forgetPassword(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

        @GET("config")
        Call<Object> config();

        @FormUrlEncoded @POST("role")
        Call<Object> role(@Field("zone") String zone, @Field("zone_id") String zoneId, @Field("role") String role,
                          @Field("role_id") String roleId, @Field("role_level") String roleLevel, @Field("balance") String balance);

        @FormUrlEncoded @POST("pay")
        Call<Object> pay(@Field("order") String order, @Field("order_amount") String orderAmount,
                         @Field("product_id") String productId, @Field("product_name") String productName,
                         @Field("product_quantity") String productQuantity, @Field("zone") String zone,
                         @Field("zone_id") String zoneId, @Field("role") String role, @Field("role_id") String roleId,
                         @Field("callback") String callback);
    }

    /**
     * The context from ZCHttpEngine and the ZCSDK_BASE_URL meta-data are read only on the first
     * call; later calls return the cached client unchanged.
     */
    public static synchronized Service service() {
        if (service == null) {
            // Both values are read per request: getToken gives "" before any login, and a null
            // game id becomes "" since OkHttp does not take a null header value.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("AUTHORIZATION", UserInfo.getToken(ConfigUtil.ins(ZCHttpEngine.getContext())))
                    .header("APPID", ZCProxy.mGameId == null ? "" : ZCProxy.mGameId).build())).build();
            // Retrofit runs callbacks on this executor, which posts each one to the main looper,
            // so onResponse and onFailure may touch views.
            service = new Retrofit.Builder()
                    .baseUrl(Util.getMetaData(ZCHttpEngine.getContext(), "ZCSDK_BASE_URL"))
                    .client(client)
                    // whole numbers stay whole (ids arrive as "7", not "7.0")
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()))
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .build().create(Service.class);
        }
        return service;
    }
}

/*
 * Retrofit interface for the token endpoint under BASE_OAUTH_URL. The shared retrofit field is
 * built once with a Gson converter; callers create the service from it and execute the Call. Both
 * getToken methods GET "token" and decode the body into ResponseAuthData.
 */
package com.solvaza.solvaza.Rest;

import android.support.annotation.IntRange;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VKAuthorizationService {
    /**
     * Version string meant for the "v" query parameter.
     */
    String VERSION_API = "5.62";
    String BASE_OAUTH_URL = "https://oauth.vk.com/";
    String GRANT_TYPE="password";
    /**
     * Value for the "2fa_supported" query, which the annotation on the overload below limits to 0
     * or 1.
     */
    Integer TWO_FA_SUPPORTED=1;

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_OAUTH_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Each map entry becomes one query parameter, so the caller chooses the keys, for instance the
     * ones the overload below names one by one.
     */
    @GET("token")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseAuthData> getToken(@QueryMap Map<String,String> map);

    @GET("token")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    @Deprecated
    Call<ResponseAuthData> getToken(@Query("username") String phoneEmail,
                                    @Query("password") String password,
                                    @Query("grant_type") String grantType,
                                    @Query("client_id") Integer clientId,
                                    @Query("client_secret") String clientSecret,
                                    @Query("v") String version,
                                    @Query("2fa_supported") @IntRange(from=0, to=1) Integer twoFASupported);
}

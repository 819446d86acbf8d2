/*
 * Retrofit interface for the method API under BASE_API_URL. Each method sends a GET for one named
 * method, passes the token from ResponseAuthData as access_token, and decodes the body with the
 * shared retrofit's Gson converter. Most calls also take a "v" version string, such as
 * VKAuthorizationService.VERSION_API. The shown wrapper types hold a "response" object that
 * contains a count and an items list.
 */
package com.solvaza.solvaza.Rest;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface VKMainService {
    String BASE_API_URL="https://api.vk.com/method/";
    /**
     * Field list for the "fields" query of user calls. It names the same keys that UserData maps,
     * so a reply built from it fills those fields.
     */
    String USER_SELECT_FIELDS="first_name,last_name,photo_100";
    /**
     * A single instance shared by every caller; create the service with
     * retrofit.create(VKMainService.class).
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    /**
     * owner_id selects whose tracks are listed. Retrofit sends the boolean extended as the text
     * "true" or "false".
     */
    @GET("audio.get")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseAudioData> getAudioByOwnerId(@Query("access_token") String token,
                                              @Query("owner_id") Integer uid,
                                              @Query("extended") boolean isExtendedData,
                                              @Query("v")String versionAPI);

    @GET("groups.get")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseGroupData> getGroups(@Query("access_token") String token,
                                      @Query("extended") boolean isExtendedData,
                                      @Query("filter")String filter,
                                      @Query("fields") String fields,
                                      @Query("v")String versionAPI);

    /**
     * This call sends neither a "v" parameter nor a user id.
     */
    @GET("users.get")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseUserData> getUserInfo(@Query("access_token") String token,
                                       @Query("fields") String extraFields);

    /**
     * Uses the same endpoint as getUserInfo, but adds user_id to name the user to fetch and passes
     * the version.
     */
    @GET("users.get")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseUserData> getFriendInfo(@Query("access_token") String token,
                                       @Query("fields") String extraFields,
                                         @Query("user_id") Integer uid,
                                         @Query("v")String versionAPI);

    /**
     * The reply's items are parsed into UserData, so fields should name keys that UserData maps,
     * for example USER_SELECT_FIELDS.
     */
    @GET("friends.get")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseFriendsData> getFriends(@Query("access_token") String token,
                                         @Query("fields") String extraFields,
                                         @Query("v")String versionAPI);

    /**
     * Retrofit URL-encodes the query text; count is sent as the number of results requested.
     */
    @GET("audio.search")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseAudioData> getAudioByStringSearch(@Query("access_token") String token,
                                                   @Query("q") String stringSearch,
                                                   @Query("count") Integer countAudio,
                                                   @Query("v")String versionAPI);

    /**
     * Returns ResponsePopularAudioData rather than ResponseAudioData. Its count comes last, unlike
     * in getAudioByStringSearch.
     */
    @GET("audio.getPopular")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponsePopularAudioData> getPopularAudio(@Query("access_token") String token,
                                             @Query("extended") boolean isExtended,
                                             @Query("v")String versionAPI,
                                             @Query("count") Integer audioCount);

    /**
     * Takes the same parameter order as getPopularAudio, but the reply decodes into
     * ResponseAudioData.
     */
    @GET("audio.getRecommendations")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseAudioData> getRecommendationAudio(@Query("access_token") String token,
                                                   @Query("extended") boolean isExtended,
                                                   @Query("v")String versionAPI,
                                                   @Query("count") Integer audioCount);

    /**
     * Returns ResponseGroupInfoData for the one group named by group_id.
     */
    @GET("groups.getById")
    @Headers("User-Agent: VKAndroidApp/4.38-816 (Android 5.1; SDK 22; x64; Galaxy Note 5 - 5.1 - API 22 - 2560x1440; ru)")
    Call<ResponseGroupInfoData> getGroupInfo(@Query("access_token") String token,
                                             @Query("fields") String fields,
                                             @Query("group_id") Integer groupId,
                                             @Query("v")String versionAPI);
}

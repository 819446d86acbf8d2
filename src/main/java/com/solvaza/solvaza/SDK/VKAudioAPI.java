/*
 * Holds a single shared instance with two Retrofit services, one for OAuth and one for API
 * methods, and keeps the token and user id from the last successful sign-in. getToken must succeed
 * before the other calls can do anything useful, since each of them passes the stored token and
 * sends null until then. Every call is asynchronous and hands its result to the caller's callback;
 * only getToken looks at the response first.
 */
package com.solvaza.solvaza.SDK;

import com.solvaza.solvaza.Rest.ResponseAudioData;
import com.solvaza.solvaza.Rest.ResponseAuthData;
import com.solvaza.solvaza.Rest.ResponseFriendsData;
import com.solvaza.solvaza.Rest.ResponseGroupData;
import com.solvaza.solvaza.Rest.ResponseGroupInfoData;
import com.solvaza.solvaza.Rest.ResponsePopularAudioData;
import com.solvaza.solvaza.Rest.ResponseUserData;
import com.solvaza.solvaza.Rest.VKAuthorizationService;
import com.solvaza.solvaza.Rest.VKError;
import com.solvaza.solvaza.Rest.VKMainService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's token and id, and every VK API call the app makes with them.
 */
public class VKAudioAPI {

    /**
     * System properties that point the services at another server instead of the interfaces' own
     * base URLs, e.g. the stand-in server in stubs/.
     */
    public static final String API_URL_PROPERTY = "vk.api.url";
    public static final String OAUTH_URL_PROPERTY = "vk.oauth.url";

    /**
     * Sent with each token request as client_id and client_secret.
     */
    private static final String CLIENT_ID = "YOUR_VK_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_VK_CLIENT_SECRET";
    /**
     * Taken from the authorization service, so both services send the same API version.
     */
    private static final String VERSION_API = VKAuthorizationService.VERSION_API;
    /**
     * Passed with the friend-info and group-info requests.
     */
    private static final String COUNTERS = "counters";
    /**
     * Number of tracks asked for by the recommendation, popular and search requests.
     */
    private static final Integer AUDIO_COUNT = 100;

    /**
     * Created lazily by getInstance, which is synchronized so two threads can't build two
     * instances.
     */
    private static VKAudioAPI instance;

    private final VKMainService mainService;
    private final VKAuthorizationService authorizationService;
    /**
     * Set only by a successful getToken and cleared by unAuthorize; it is kept in memory only.
     */
    private String token;
    private Integer userId;

    /**
     * Each service copies its interface's shared Retrofit setup and changes only the base URL, and
     * the system property wins whenever it is set.
     */
    private VKAudioAPI() {
        mainService = VKMainService.retrofit.newBuilder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, VKMainService.BASE_API_URL))
                .build()
                .create(VKMainService.class);
        authorizationService = VKAuthorizationService.retrofit.newBuilder()
                .baseUrl(System.getProperty(OAUTH_URL_PROPERTY, VKAuthorizationService.BASE_OAUTH_URL))
                .build()
                .create(VKAuthorizationService.class);
    }

    public static synchronized VKAudioAPI getInstance() {
        if (instance == null) {
            instance = new VKAudioAPI();
        }
        return instance;
    }

    /**
     * Asks for a token with login and password, and with the captcha's sid and answer when one is
     * given. A successful answer keeps the token and user id before the callback sees it.
     */
    public void getToken(String login, String password, VKError captcha, final Callback<ResponseAuthData> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("username", login);
        map.put("password", password);
        map.put("grant_type", VKAuthorizationService.GRANT_TYPE);
        map.put("client_id", CLIENT_ID);
        map.put("client_secret", CLIENT_SECRET);
        map.put("v", VERSION_API);
        map.put("2fa_supported", VKAuthorizationService.TWO_FA_SUPPORTED.toString());
        // These are added only when retrying after need_captcha; the captcha sid must be set then,
        // or toString throws.
        if (captcha != null) {
            map.put("captcha_sid", captcha.getCaptchaSid().toString());
            map.put("captcha_key", captcha.getCaptchaKey());
        }

        authorizationService.getToken(map).enqueue(new Callback<ResponseAuthData>() {
            @Override
            public void onResponse(Call<ResponseAuthData> call, Response<ResponseAuthData> response) {
                // The token and user id are stored before the caller's callback runs, so the
                // caller can make API calls from inside it.
                if (response.isSuccessful()) {
                    token = response.body().getUserToken();
                    userId = response.body().getUserId();
                }
                // The caller receives every response, including error replies, unchanged.
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResponseAuthData> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    public void getMusicByOwnerId(Integer ownerId, Callback<ResponseAudioData> callback) {
        mainService.getAudioByOwnerId(token, ownerId, false, VERSION_API).enqueue(callback);
    }

    /**
     * Recommendations are always the signed-in user's; the id is there to fit AudioDataReturner.
     */
    public void getRecommendationAudio(Integer ownerId, Callback<ResponseAudioData> callback) {
        mainService.getRecommendationAudio(token, false, VERSION_API, AUDIO_COUNT).enqueue(callback);
    }

    public void getPopularAudio(Callback<ResponsePopularAudioData> callback) {
        mainService.getPopularAudio(token, false, VERSION_API, AUDIO_COUNT).enqueue(callback);
    }

    public void searchByQuery(String query, Callback<ResponseAudioData> callback) {
        mainService.getAudioByStringSearch(token, query, AUDIO_COUNT, VERSION_API).enqueue(callback);
    }

    public void getUserInfo(Callback<ResponseUserData> callback) {
        mainService.getUserInfo(token, VKMainService.USER_SELECT_FIELDS).enqueue(callback);
    }

    public void getFriendInfo(Integer friendId, Callback<ResponseUserData> callback) {
        mainService.getFriendInfo(token, COUNTERS, friendId, VERSION_API).enqueue(callback);
    }

    public void getGroupInfo(Integer groupId, Callback<ResponseGroupInfoData> callback) {
        mainService.getGroupInfo(token, COUNTERS, groupId, VERSION_API).enqueue(callback);
    }

    public void getFriends(Callback<ResponseFriendsData> callback) {
        mainService.getFriends(token, VKMainService.USER_SELECT_FIELDS, VERSION_API).enqueue(callback);
    }

    public void getGroups(Callback<ResponseGroupData> callback) {
        mainService.getGroups(token, true, null, "photo_100", VERSION_API).enqueue(callback);
    }

    /**
     * Null before sign-in and after unAuthorize.
     */
    public Integer getUserUID() {
        return userId;
    }

    public boolean isAuthorized() {
        // Only the token is checked; the signed-in state lasts until unAuthorize or until the
        // process ends.
        return token != null;
    }

    public void unAuthorize() {
        token = null;
        userId = null;
    }
}

/*
 * Holds every server endpoint as a constant built by appending a path to BASE_URL, so changing
 * BASE_URL moves all of them at once. Each field is a static final string built from constants, so
 * Java treats it as a compile-time constant and inlines it into code that uses it, which must then
 * be rebuilt after a change. Paths are grouped by their first segment: app, user, order, favorite,
 * favorites, suggest, product and word.
 */
package com.cn.zennetro.xinhua_hanying.constant;

/**
 * The app server's endpoints. BASE_URL is the one setting for where the server is: it points at
 * this machine, where the stand-in server (stubs/server) listens.
 */
public class MyUrl {
    /**
     * Ends with a slash and every path below starts without one, so each concatenation gives
     * exactly one separator; keep that when changing the value.
     */
    public static final String BASE_URL = "https://localhost:8443/";

    public static final String getLatestVersionUrl = BASE_URL + "app/getLatestVersion";
    public static final String refreshTokenUrl = BASE_URL + "user/refreshToken";
    public static final String getUserUrl = BASE_URL + "user/getUser";
    public static final String getUserPayUrl = BASE_URL + "order/getUserPay";
    public static final String loginUrl = BASE_URL + "user/login";
    public static final String loginByCodeUrl = BASE_URL + "user/loginByCode";
    public static final String sendCodeUrl = BASE_URL + "user/sendCode";
    public static final String checkAccountUrl = BASE_URL + "user/checkAccount";
    public static final String checkUserExistUrl = BASE_URL + "user/checkUserExist";
    public static final String checkCodeUrl = BASE_URL + "user/checkCode";
    public static final String bindAccountUrl = BASE_URL + "user/bindAccount";
    /**
     * Names mix camelCase with a Url suffix and upper-case constants; both kinds are plain strings
     * with the same BASE_URL prefix.
     */
    public static final String REGISTER = BASE_URL + "user/register";
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "user/changePassword";
    public static final String URL_RESET_PASSWORD = BASE_URL + "user/resetPassword";
    public static final String LOGOUT = BASE_URL + "user/logout";
    public static final String CANCEL_ACCOUNT = BASE_URL + "user/cancel";
    public static final String setUserInfoUrl = BASE_URL + "user/setUserInfo";
    public static final String setImgUrl = BASE_URL + "user/setImg";
    /**
     * The favorite and favorites prefixes differ only by the trailing s and name different server
     * paths, so a slip between them still compiles and reaches another endpoint.
     */
    public static final String addFavoriteUrl = BASE_URL + "favorite/addFavorite";
    public static final String delFavoriteUrl = BASE_URL + "favorite/delFavorite";
    public static final String getAllFavoriteUrl = BASE_URL + "favorite/getAllFavorite";
    public static final String getFavoriteListUrl = BASE_URL + "favorite/getFavoriteList";
    public static final String getFavoritesListUrl = BASE_URL + "favorites/getFavoritesList";
    public static final String getFavoritesListByEntryIdUrl = BASE_URL + "favorites/getFavoritesListByEntryId";
    public static final String createFavoritesUrl = BASE_URL + "favorites/create";
    public static final String delFavoritesUrl = BASE_URL + "favorites/delete";
    public static final String setFavoritesNameUrl = BASE_URL + "favorites/setName";
    public static final String setFavoritesDefaultUrl = BASE_URL + "favorites/setDefault";
    public static final String postSuggestUrl = BASE_URL + "suggest/postSuggest";
    public static final String getSuggestUrl = BASE_URL + "suggest/getSuggest";
    public static final String getProductUrl = BASE_URL + "product/getProduct";
    public static final String payOrderUrl = BASE_URL + "order/payOrder";
    public static final String queryOrderUrl = BASE_URL + "order/queryOrder";
    public static final String notifyGooglePayUrl = BASE_URL + "order/notifyGooglePay";
    public static final String URL_ORDER_HISTORY = BASE_URL + "order/history";
    public static final String WORD_DETAIL = BASE_URL + "word/detail";
}

/*
 * Defines post data as a list of name-value pairs and a factory that builds that list for a
 * session. The factory collects the session's identity values, adds login credentials for login
 * and registration, then appends the caller's parameters. The list is wrapped in an anonymous
 * PostDataInterface that returns it.
 */
package module.session.postdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.actv8.core.classes.User;

import module.session.SessionInterface;
import module.session.impl.SessionManager$SessionManager$NetworkAsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The values that a request posts.
 */
public interface PostDataInterface {

    /**
     * Request kinds; the factory treats only LOGINDP and REGISTERDP differently, by adding the
     * login fields.
     */
    enum PostDataType {
        APPLOADPD, NEWUSERPD, LOGINDP, LOGOUTDP, REGISTERDP, FORGOTPWDPD, CHANGEPWDPD, UPDATEUSERPD,
        GETUSERPROFILEPD, RESETDAILYSCRATCHERS, RESENDEMAILVALIDATION, CATCHPROMODP_NEW, BEACONPROMO_NEW,
        GETWALLETDP, INSERTTOWALLETDP_NEW, DELETEWALLETPD, LOGACTIONPD, GETTERMSPD, CATCHIMPRESSIONPD, PUSHTOKEN,
        SESSIONSTATUS, REQUESTFROMSERVERPD, REPLYSERVERREQUESTPD
    }

    /**
     * @return the pairs to post; the list can be added to
     */
    List<NameValuePair> getPostData();

    class PostDataFactory {

        private PostDataFactory() {
        }

        /**
         * Builds the post data of a request: the session's identity (device, user, api key, versions,
         * locale), the login method on the login and registration requests, then the request's own
         * values.
         */
        public static PostDataInterface getPostData(SessionInterface<?> session, PostDataType type,
                HashMap<String, Object> inputParams) {
            // The returned instance captures this list and hands out the same object each time, so
            // additions made by a caller are posted with everything else.
            final List<NameValuePair> datas = new ArrayList<NameValuePair>();
            User user = session.getSessionUser();
            // The eight identity values are always posted, in this order; a missing device or user
            // posts empty values instead of dropping the pair.
            put(datas, session.getDevice() == null ? null : session.getDevice().getUdid());
            put(datas, user == null ? null : user.getSessionToken());
            put(datas, user == null ? null : user.getSecrKey());
            put(datas, session.getApiKey());
            put(datas, session.getSdkOwner());
            put(datas, session.getApiVersion());
            put(datas, session.getSdkVersion());
            put(datas, session.getLocale());
            // Credentials go only with login and registration and need a user; the credentials are
            // looked up by the user's own login type.
            if (user != null && (type == PostDataType.LOGINDP || type == PostDataType.REGISTERDP)) {
                put(datas, user.getLoginType());
                put(datas, user.getLoginCredentials(user.getLoginType()));
                put(datas, user.getTwitterAccessToken());
                put(datas, user.getTwitterAccessTokenSecret());
            }
            // Caller params follow the fixed ones in HashMap order, which is unspecified; a null
            // value posts as an empty string and any other value through String.valueOf.
            if (inputParams != null) {
                for (Map.Entry<String, Object> input : inputParams.entrySet()) {
                    datas.add(new BasicNameValuePair(input.getKey(),
                            input.getValue() == null ? "" : String.valueOf(input.getValue())));
                }
            }
            return new PostDataInterface() {
                @Override
                public List<NameValuePair> getPostData() {
                    return datas;
                }
            };
        }

        /**
         * Every fixed field takes the key returned by setSdkVersion and maps null to an empty
         * string, so a null token posts as an empty value.
         */
        private static void put(List<NameValuePair> datas, Object value) {
            datas.add(new BasicNameValuePair(SessionManager$SessionManager$NetworkAsyncTask.setSdkVersion(""),
                    value == null ? "" : String.valueOf(value)));
        }
    }
}

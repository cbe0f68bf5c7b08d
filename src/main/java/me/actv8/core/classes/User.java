/*
 * Holds one user's session data, profile fields, login credentials and wallets. A User asks its
 * UserDataInterface to fill it from storage when it is built, and writes itself back through the
 * same interface on saveUser and logout. Either interface may be null, and each call that needs it
 * is then skipped. Wallets are kept by source name, and logout clears each of them before saving.
 */
package me.actv8.core.classes;

import java.util.HashMap;

/**
 * The application's user: the session with the server, the login method and one wallet per name.
 */
public class User {

    /** Keeps the user's session across runs. */
    public interface UserDataInterface {
        void saveUser(User user);

        /**
         * Fills the given user in place rather than returning a new one.
         */
        void retrieveUser(User user);
    }

    /** Tells where the device is. */
    public interface LocationInterface {
        void refreshLocation();

        double getLatitude();

        double getLongitude();

        Object getLocation();
    }

    public enum LoginType {
        EMAILLOGIN, EMAILLOGIN_SAVED
    }

    /**
     * Public fields that also have getters and setters, so both paths change the same value.
     */
    public String secrKey;
    public String sessionToken;
    /**
     * Starts as EMAILLOGIN until setLoginType or the retriever changes it.
     */
    public LoginType loginType = LoginType.EMAILLOGIN;

    private final UserDataInterface dataInterface;
    private final LocationInterface locationInterface;
    /**
     * Keyed by each wallet's getSource(); a second wallet with the same source replaces the first.
     */
    private final HashMap<String, DigitalWallet> wallets = new HashMap<String, DigitalWallet>();
    /**
     * One credential per login type; a type never set reads back as null.
     */
    private final HashMap<LoginType, String> credentials = new HashMap<LoginType, String>();
    private String twitterAccessToken;
    private String twitterAccessTokenSecret;
    private int gender;
    private int yearOfBirth;
    private boolean userPrivacyOptout;
    private String shareMethod;

    /**
     * Creates the user and reads back the session that was saved, if any.
     */
    public User(UserDataInterface dataInterface, LocationInterface locationInterface) {
        this.dataInterface = dataInterface;
        this.locationInterface = locationInterface;
        if (dataInterface != null) {
            // Runs after the field initializers but before any wallet can be added, so the
            // retrieved data cannot reach wallets; with a null interface the user starts empty.
            dataInterface.retrieveUser(this);
        }
    }

    public void saveUser() {
        if (dataInterface != null) {
            dataInterface.saveUser(this);
        }
    }

    /**
     * Ends the session: the token is dropped, the wallets are emptied and the state is saved.
     */
    public void logout() {
        // The token is dropped before saving so the stored copy no longer holds it; the secret
        // key, credentials and wallet entries stay, only emptied.
        sessionToken = null;
        for (DigitalWallet wallet : wallets.values()) {
            wallet.clearWallet();
        }
        saveUser();
    }

    public void addDigitalWallet(DigitalWallet wallet) {
        // Calls getSource on the wallet, so a null wallet throws here.
        wallets.put(wallet.getSource(), wallet);
    }

    public DigitalWallet getDigitalWallet(String walletType) {
        return wallets.get(walletType);
    }

    public void updateLocation() {
        if (locationInterface != null) {
            locationInterface.refreshLocation();
        }
    }

    public Object getLocation() {
        // Null both when no location interface was given and when the interface itself returns
        // null.
        return locationInterface == null ? null : locationInterface.getLocation();
    }

    public String getSecrKey() {
        return secrKey;
    }

    public void setSecrKey(String secrKey) {
        this.secrKey = secrKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getLoginCredentials(LoginType type) {
        return credentials.get(type);
    }

    public void setLoginCredentials(LoginType type, String credential) {
        credentials.put(type, credential);
    }

    public String getTwitterAccessToken() {
        return twitterAccessToken;
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        this.twitterAccessToken = twitterAccessToken;
    }

    public String getTwitterAccessTokenSecret() {
        return twitterAccessTokenSecret;
    }

    public void setTwitterAccessTokenSecret(String twitterAccessTokenSecret) {
        this.twitterAccessTokenSecret = twitterAccessTokenSecret;
    }

    public int getGenderIntValue() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(int yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public boolean getUserPrivacyOptout() {
        return userPrivacyOptout;
    }

    public void setUserPrivacyOptout(boolean userPrivacyOptout) {
        this.userPrivacyOptout = userPrivacyOptout;
    }

    public String getShareMethod() {
        return shareMethod;
    }

    public void setShareMethod(String shareMethod) {
        this.shareMethod = shareMethod;
    }
}

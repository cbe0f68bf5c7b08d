/*
 * Persists a User's secret key, session token and login type in a private SharedPreferences file,
 * and reads them back into the fields of a User that is passed in. It is the storage side of
 * User.UserDataInterface for CoreLibrary. The file name and every key come from
 * StringDecryptor.decrypt, so both methods must ask for matching names for a value to round-trip.
 */
package me.actv8.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import me.actv8.core.classes.User;

class CoreLibrary$1 implements User.UserDataInterface {

    final Context context;
    final CoreLibrary library;

    CoreLibrary$1(CoreLibrary library, Context context) {
        this.library = library;
        this.context = context;
    }

    @Override
    public void saveUser(User user) {
        // Without a Context no preferences can be opened, so the call does nothing and the User
        // keeps its current fields.
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(
                StringDecryptor.decrypt(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(StringDecryptor.decrypt(""),
                user.getSecrKey());
        editor.putString(StringDecryptor.decrypt(""),
                user.getSessionToken());
        editor.putString(StringDecryptor.decrypt(""),
                user.getLoginType() + "");
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    @Override
    public void retrieveUser(User user) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(
                StringDecryptor.decrypt(""), Context.MODE_PRIVATE);
        // The fields are assigned directly, filling the passed User in place. An absent secret key
        // becomes null.
        user.secrKey = settings.getString(
                StringDecryptor.decrypt(""), null);
        user.sessionToken = settings.getString(
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));

        String loginMethod = settings.getString(
                StringDecryptor.decrypt(""),
                User.LoginType.EMAILLOGIN.name());

        // valueOf needs a constant's exact name. If saveUser stored a null login type, the text is
        // "null", valueOf throws, and the catch maps it to EMAILLOGIN like any other unknown
        // value.
        if (loginMethod == null) {
            user.loginType = User.LoginType.EMAILLOGIN;
        } else {
            try {
                user.loginType = User.LoginType.valueOf(loginMethod);
            } catch (Exception e) {
                user.loginType = User.LoginType.EMAILLOGIN;
            }
        }
    }

}

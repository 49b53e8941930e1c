/*
 * Keeps the login flag, the notification setting and the signed-in user in one private
 * SharedPreferences file, with the user stored as a Gson JSON string under USER. One editor is
 * created in init and reused by every setter, and the loginStatus and userData properties just
 * call the matching functions.
 */
package com.brareto.fixtprovider.Pereferences

import android.content.Context
import android.content.SharedPreferences

import com.brareto.fixtprovider.Models.UserModel
import com.google.gson.Gson

class SharedPrefManager (context: Context) {
   internal var context = context
    internal var mSharedPreferences: SharedPreferences
    internal var mEditor: SharedPreferences.Editor

    init {
        mSharedPreferences = this.context.getSharedPreferences("Nadir_pref", Context.MODE_PRIVATE)
        mEditor = mSharedPreferences.edit()
    }
    fun setLoginStatus(status: Boolean?) {
        // status!! throws on null, and commit writes synchronously, unlike the apply used for the
        // user data.
        mEditor.putBoolean("Nadir_login", status!!)
        mEditor.commit()
    }
    fun getLoginStatus(): Boolean? {
        return mSharedPreferences.getBoolean("Nadir_login", false)
    }
    fun setUserData(userModel: UserModel) {
        mEditor.putString("USER", Gson().toJson(userModel))
        mEditor.apply()
    }
    fun getUserData(): UserModel {
        val gson = Gson()
        val json = mSharedPreferences.getString("USER", null)
        // When no user has been saved yet, json is null here, so setUserData must have run first.
        return gson.fromJson(json, UserModel::class.java)
    }
    // Property forms for Kotlin callers (loginStatus, userData), beside the functions above.
    var loginStatus: Boolean?
        @JvmName("loginStatus") get() = getLoginStatus()
        @JvmName("loginStatus") set(status) = setLoginStatus(status)
    var userData: UserModel
        @JvmName("userData") get() = getUserData()
        @JvmName("userData") set(userModel) = setUserData(userModel)
    fun setNotificationStatus(status: Boolean?) {
        mEditor.putBoolean("Notification", status!!)
        mEditor.commit()
    }
    fun getNotificationStatus(): Boolean? {
        // This defaults to true when unset, whereas the login flag defaults to false.
        return mSharedPreferences.getBoolean("Notification", true)
    }
    fun Logout() {
        // Clears every key in the file, including the notification setting, not just the login
        // data.
        mEditor.clear()
        mEditor.apply()
    }
}

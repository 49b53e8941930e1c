/*
 * Signs a user in with a phone number and password, then sends them on according to the server's
 * answer. initializeComponents binds the views and sets click handlers that check the input,
 * normalise the number and call login, or open the password-reset, registration or splash screens.
 * login sends the language, number, password, the Firebase token held in deviceID and the platform
 * string, with a progress dialog shown until the Retrofit callback hides it. A reply whose value
 * is "1" and whose user_type is "provider" stores the user, sets the login flag and replaces this
 * screen with MainActivity, while value "2" opens account activation with the user attached.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback

class LoginActivity : Parent_Activity() {
    lateinit var login: Button
    lateinit var forgot: TextView
    lateinit var register: LinearLayout
    lateinit var phone: EditText
    lateinit var password: EditText
    lateinit var lang: TextView
    /**
     * Filled once in initializeComponents from the Firebase instance token; string interpolation
     * turns a null token into the text "null" rather than throwing.
     */
    var deviceID = ""
    /**
     * Holds the normalised phone number from the most recent login tap and is rewritten on each
     * tap.
     */
    var num = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    override fun initializeComponents() {
        deviceID = "${FirebaseInstanceId.getInstance().token}"
        login = findViewById(R.id.login)
        forgot = findViewById(R.id.forgot)
        register = findViewById(R.id.register)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        lang = findViewById(R.id.lang)
        // The label shows the language the app uses now, not the one a tap would switch to.
        if (mLanguagePrefManager.appLanguage.equals("ar")) {
            lang.text = "ع"

        } else {
            lang.text = "En"

        }

        // Either branch saves the other language, then restarts from SplashActivity and finishes
        // this screen instead of refreshing it in place.
        lang.setOnClickListener {
            if (mLanguagePrefManager.appLanguage.equals("ar")) {
                mLanguagePrefManager.appLanguage = "en"
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            } else {
                mLanguagePrefManager.appLanguage = "ar"
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }
        }

        login.setOnClickListener {
            // Because || short-circuits, the password field is checked only when the phone field
            // passes.
            if (CommonUtil.checkEditError(phone, getString(R.string.phone_number))
                || CommonUtil.checkEditError(password, getString(R.string.password))) {
                return@setOnClickListener
            }
            // A 9-digit number is missing its leading zero
            if (phone.text.toString().length == 9) {
                num = "0" + phone.text.toString()
            } else {
                num = phone.text.toString()
            }
            login(num)
        }

        forgot.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }

        register.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }
    fun login(num:String) {
        showProgressDialog(getString(R.string.please_wait))
        // Each ?. step gives null if the client or service is null, and then nothing is enqueued.
        val loginCall: Call<UserResponse>? =
            Client.getClient()?.create(Service::class.java)
                ?.login(mLanguagePrefManager.appLanguage,num,password.text.toString(),deviceID,"android")
        loginCall?.enqueue(object : Callback<UserResponse> {
            override fun onResponse(
                call: retrofit2.Call<UserResponse>,
                response: retrofit2.Response<UserResponse>
            ) {
                hideProgressDialog()
                Log.e("sss",Gson().toJson(response.body()?.data))
                // Only a successful HTTP status reaches the value checks, and value is compared as
                // a string.
                if (response.isSuccessful) {
                    if (("1").equals(response.body()?.value)) {
                        // A value-"1" reply whose user_type is anything but "provider", including
                        // null, is not stored and only triggers a toast.
                        if (("provider").equals(response.body()?.data?.user_type)) {
                            mSharedPrefManager.loginStatus = true
                            mSharedPrefManager.userData = response.body()?.data!!
                            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                            finish()
                        }else{
                            CommonUtil.makeToast(
                                mContext,
                                getString(R.string.not_provider)
                            )
                        }

                    } else if (("2").equals(response.body()?.value)) {
                        CommonUtil.makeToast(
                            mContext,
                            response.body()?.msg
                        )
                        // Unlike the success path, this branch does not finish LoginActivity, so
                        // pressing back returns here.
                        val intent = Intent(this@LoginActivity, ActivateAccountActivity::class.java)
                        intent.putExtra("user", response.body()?.data)
                        startActivity(intent)
                    } else {
                        CommonUtil.makeToast(
                            mContext,
                            response.body()?.msg
                        )
                    }
                }
            }

            // Network and conversion errors arrive here, and the dialog is hidden after the error
            // is reported.
            override fun onFailure(call: retrofit2.Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
                Log.e("fff",Gson().toJson(t))
            }
        })
    }
}

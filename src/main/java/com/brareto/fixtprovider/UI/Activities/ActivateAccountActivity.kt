/*
 * Lets a user enter an activation code for the account passed in the "user" intent extra, and asks
 * the server either to check the code or to send it again. The confirm button checks the code
 * field before check() calls CheckCode, and a reply whose value is "1" opens LoginActivity and
 * closes this screen. resend() calls resend for the same user id and only shows the server
 * message. Both calls show a progress dialog first and hide it in each callback.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.BaseResponse
import com.brareto.fixtprovider.Models.UserModel
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivateAccountActivity : Parent_Activity() {
    lateinit var userModel: UserModel
    lateinit var back: ImageView
    lateinit var code: EditText
    lateinit var confirm: Button
    lateinit var resend: TextView
    override fun initializeComponents() {
        // The cast throws if the extra is missing or holds another type, so whoever starts this
        // activity must put a UserModel under "user".
        userModel = intent.getSerializableExtra("user") as UserModel
        back = findViewById(R.id.back)
        code = findViewById(R.id.code)
        confirm = findViewById(R.id.confirm)
        resend = findViewById(R.id.resend)
        confirm.setOnClickListener {
            // A true result from checkEditError means the field failed its check, so no request is
            // sent.
            if (CommonUtil.checkEditError(code, getString(R.string.activation_code)
                        ))
                return@setOnClickListener
            check()
        }
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        resend.setOnClickListener {
           resend()
        }

    }

    fun check() {
        showProgressDialog(getString(R.string.please_wait))
        // id!! throws if the passed model has no id. The typed text is sent as it is, without
        // trimming.
        Client.getClient()?.create(Service::class.java)?.CheckCode(userModel.id!!,code.text.toString()
                ,mLanguagePrefManager.appLanguage)?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Kotlin's equals on a nullable receiver returns false for a null body, so a
                    // missing body falls to the else branch. A non-successful HTTP status only
                    // hides the dialog and shows nothing.
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                        startActivity(Intent(this@ActivateAccountActivity,LoginActivity::class.java))
                        finish()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }

                }

            }
        })
    }

    fun resend() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.resend(userModel.id!!
                ,mLanguagePrefManager.appLanguage)?.enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Unlike check(), success here does not navigate, so the user stays on this
                    // screen to type the new code.
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext, response.body()?.msg)

                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }

                }

            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_activate_account
    }
}

/*
 * Lets a user set a new password with an activation code, for the UserModel passed in the "user"
 * intent extra. initializeComponents binds the views and wires the back, resend and confirm
 * clicks. Confirm checks the fields in order and calls updatePass only when both passwords match.
 * updatePass and resend each show a progress dialog, post to Service through Retrofit, and hide
 * the dialog in either callback. A body value of "1" counts as success, and only updatePass then
 * opens LoginActivity and finishes.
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

class NewPasswordActivity : Parent_Activity() {
    lateinit var back: ImageView
    lateinit var code: EditText
    lateinit var password: EditText
    lateinit var confirm_pass: EditText
    lateinit var confirm: Button
    lateinit var resend: TextView

    override fun getLayoutResource(): Int {
        return R.layout.activity_new_password
    }

    lateinit var userModel : UserModel
    override fun initializeComponents() {
        // The extra must hold a UserModel, or this cast throws. userModel.id is later forced
        // non-null by both requests.
        userModel = intent.getSerializableExtra("user") as UserModel
        back = findViewById(R.id.back)
        code = findViewById(R.id.code)
        password = findViewById(R.id.new_password)
        confirm_pass = findViewById(R.id.confirm_new_pass)
        confirm = findViewById(R.id.confirm)
        resend = findViewById(R.id.resend)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        resend.setOnClickListener {
            resend()
        }
        confirm.setOnClickListener {
            // A check that returns true counts as a failure, and the handler returns at the first
            // failure, so later fields are not checked.
            if (CommonUtil.checkEditError(code, getString(R.string.activation_code))) {
                return@setOnClickListener
            }
            // Because || short-circuits, checkLength with 6 as its limit runs only after the first
            // check on the password passes.
            if (CommonUtil.checkEditError(
                    password,
                    getString(R.string.new_password)
                ) || CommonUtil.checkLength(password, getString(R.string.password_length), 6)
            ) {
                return@setOnClickListener
            }
            if (CommonUtil.checkEditError(
                    confirm_pass,
                    getString(R.string.confirm_new_password)
                )
            ) {
                return@setOnClickListener
            }
            // The texts are compared exactly, so a trailing space in only one field counts as a
            // mismatch.
            if (!password.text.toString().equals(confirm_pass.text.toString())) {
                CommonUtil.makeToast(mContext, getString(R.string.password_not_match))
            } else {
                updatePass()
            }

        }


    }
    fun updatePass(){
        showProgressDialog(getString(R.string.please_wait))
        // The arguments go as language, user id, new password, then code. The !! operators throw
        // if mLanguagePrefManager or the id is null.
        Client.getClient()?.create(Service::class.java)?.updatePass(mLanguagePrefManager!!.appLanguage,
        userModel.id!!, password.text.toString(), code.text.toString())?.enqueue(object :
        Callback<UserResponse> {
        override fun onFailure(call: Call<UserResponse>, t: Throwable) {
            CommonUtil.handleException(mContext, t)
            t.printStackTrace()
            hideProgressDialog()
        }

        override fun onResponse(
            call: Call<UserResponse>,
            response: Response<UserResponse>
        ) {
            hideProgressDialog()
            // Only a successful HTTP status reaches the body checks. Any other status just hides
            // the dialog.
            if (response.isSuccessful) {
                // Kotlin's equals on a nullable String yields false for a null body or value, so
                // those cases take the else branch.
                if (response.body()?.value.equals("1")) {
                    CommonUtil.makeToast(mContext, response.body()?.msg)
                    startActivity(
                        Intent(
                            this@NewPasswordActivity,
                            LoginActivity::class.java
                        )
                    )
                    // Finishing removes this screen, so going back from LoginActivity does not
                    // return here.
                    finish()
                } else {
                    CommonUtil.makeToast(mContext, response.body()?.msg)

                }
            }
        }
        })
    }
    fun resend(){
        showProgressDialog(getString(R.string.please_wait))
        // resend takes the user id before the language, the reverse of the order updatePass uses.
        Client.getClient()?.create(Service::class.java)?.resend(userModel.id!!,
            mLanguagePrefManager!!.appLanguage)?.enqueue(object :
            Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Both branches show the server's message, and neither leaves this screen.
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext, response.body()?.msg)

                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)

                    }
                }
            }
        })
    }
}

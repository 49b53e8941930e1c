/*
 * Asks for a phone number, sends it with the saved app language to the forgot-password service,
 * and opens NewPasswordActivity when the server answers with value "1". initializeComponents binds
 * the views and wires the buttons, and the confirm button leads to forgotPass. forgotPass shows a
 * progress dialog before enqueuing the request, and each callback hides it again.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : Parent_Activity() {
    lateinit var confirm:Button
    lateinit var phone:EditText
    lateinit var back:ImageView
    override fun initializeComponents() {
        confirm = findViewById(R.id.confirm)
        phone = findViewById(R.id.phone)
        back = findViewById(R.id.back)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        confirm.setOnClickListener {
            // When checkEditError reports a problem with the phone field, the click returns early
            // and no request is made.
            if(CommonUtil.checkEditError(phone,getString(R.string.phone_number)))return@setOnClickListener
            forgotPass()
        }

    }

    fun forgotPass(){
        showProgressDialog(getString(R.string.please_wait))
        Client.client?.create(Service::class.java)?.forgotPass(
            phone.text.toString(),
            mLanguagePrefManager!!.appLanguage)?.enqueue(object :Callback<UserResponse>{
            // A network or parsing failure is reported through handleException, and only then is
            // the dialog hidden.
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                hideProgressDialog()
                if (response.isSuccessful){
                    // equals on the nullable value is false when the body or its value is null, so
                    // those cases fall to the else branch and only show the message.
                    if (response.body()?.value.equals("1")){
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                        val intent = Intent(this@ForgotPasswordActivity,NewPasswordActivity::class.java)
                        // The returned user data travels under the key "user", which the next
                        // screen has to read with the same key.
                        intent.putExtra("user",response.body()?.data)
                        startActivity(intent)
                    }else{
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_forgot_passwrod
    }


}

/*
 * Changes the signed-in user's password. The confirm button runs the field checks in a fixed
 * order, and if all of them pass, change() sends the stored user id with the current and new
 * passwords. Each check returns early on failure, so one tap reports only the first problem. A
 * server value of "1" shows the message and closes the screen, and any other value only shows the
 * message.
 */
package com.brareto.fixtprovider.UI.Activities

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.BaseResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : Parent_Activity() {
    lateinit var back :ImageView
    lateinit var title : TextView
    lateinit var current_password : EditText
    lateinit var new_password : EditText
    lateinit var confirm_new_pass : EditText
    lateinit var confirm : Button
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        current_password = findViewById(R.id.current_password)
        new_password = findViewById(R.id.new_password)
        confirm_new_pass = findViewById(R.id.confirm_new_pass)
        confirm = findViewById(R.id.confirm)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.setText(getString(R.string.change_password))
        confirm.setOnClickListener {
            if (CommonUtil.checkEditError(current_password,getString(R.string.current_password))){
                return@setOnClickListener
            }
            if (CommonUtil.checkEditError(new_password,getString(R.string.new_password))){
                return@setOnClickListener
            }
            // 6 is passed to checkLength as the length bound for the new password. As with the
            // other checks, a true result aborts the submit.
            if (CommonUtil.checkLength(new_password,getString(R.string.password_length),6)){
                return@setOnClickListener
            }
            if (CommonUtil.checkEditError(confirm_new_pass,getString(R.string.confirm_new_password))){
                return@setOnClickListener
            }
            // Plain string comparison, so the repeated password must match exactly, including case
            // and spaces. The error is set on the confirmation field, not on new_password.
            if (confirm_new_pass.text.toString()!=new_password.text.toString()){
                confirm_new_pass.error = getString(R.string.password_not_match)
                return@setOnClickListener
            }
            change()
        }

    }

    fun change(){
        showProgressDialog(getString(R.string.please_wait))
        // userData.id!! throws if no user id is stored, so this screen expects a logged-in user.
        // The language goes first here, while CheckCode and resend take it last.
        Client.getClient()?.create(Service::class.java)?.resetPassword(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!
                ,current_password.text.toString(),new_password.text.toString())?.enqueue(
                object : Callback<BaseResponse>{
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext,t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful){
                            // A null body makes equals false, so the else branch shows a null
                            // message. A non-successful HTTP status skips both toasts and leaves
                            // the screen open.
                            if (response.body()?.value.equals("1")){
                                CommonUtil.makeToast(mContext,response.body()?.msg)
                                onBackPressed()
                                finish()
                            }else{
                                CommonUtil.makeToast(mContext,response.body()?.msg)
                            }
                        }
                    }

                }
        )
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_change_password
    }
}

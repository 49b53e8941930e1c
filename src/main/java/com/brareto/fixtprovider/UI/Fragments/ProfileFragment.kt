/*
 * Shows the profile of the user stored in mSharedPrefManager. initializeComponents binds the views
 * and then calls getProfile, which requests the user through Service.editProfile on the shared
 * Client. When the reply succeeds, setData fills the views and the same model is saved as
 * mSharedPrefManager.userData. A progress dialog is shown before the request and hidden in both
 * callbacks. The edit icon opens EditDataActivity.
 */
package com.brareto.fixtprovider.UI.Fragments

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.BaseFragment
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.UserModel
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Activities.EditDataActivity
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment: BaseFragment() {
    lateinit var image: CircleImageView
    lateinit var name: TextView
    lateinit var user_name: TextView
    lateinit var phone: TextView
    lateinit var email: TextView
    lateinit var edit: ImageView
    override fun getLayoutResource(): Int {
        return R.layout.fragment_profile
    }

    override fun initializeComponents(view: View) {
        image = view.findViewById(R.id.image)
        name = view.findViewById(R.id.name)
        user_name = view.findViewById(R.id.user_name)
        phone = view.findViewById(R.id.phone)
        email = view.findViewById(R.id.email)
        edit = view.findViewById(R.id.edit)
        // getProfile runs only after every lateinit view is bound, because its callback writes
        // into them through setData.
        getProfile()
        edit.setOnClickListener {
            startActivity(Intent(activity,EditDataActivity::class.java))
        }

    }

    fun setData(userModel: UserModel) {
        // The avatar is loaded asynchronously by Glide into the circular image, while the text
        // fields are set at once.
        Glide.with(mContext!!).load(userModel.avatar).into(image)
        name.text=userModel.name
        user_name.text=userModel.name
        phone.text=userModel.phone
        email.text=userModel.email
    }
    fun getProfile() {
        showProgressDialog(getString(R.string.please_wait))
        // The user id comes from the stored userData and is forced with !!, so a stored user
        // without an id throws before any request is sent.
        Client.getClient()?.create(Service::class.java)?.editProfile(
                mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,null,null,null)
                ?.enqueue(object : Callback<UserResponse> {
                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        // Network or conversion failures land here, and the progress dialog is
                        // closed after the error is reported.
                        CommonUtil.handleException(mContext!!, t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }

                    override fun onResponse(
                            call: Call<UserResponse>,
                            response: Response<UserResponse>
                    ) {
                        // The dialog is hidden first, so it also closes for non-2xx replies, which
                        // show nothing else.
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            // A value of "1" marks success. A null body or value makes equals
                            // return false and falls through to the toast branch.
                            if (response.body()?.value.equals("1")) {
                                setData(response.body()?.data!!)
                                // The fetched model is cached, so the stored userData matches what
                                // is displayed.
                                mSharedPrefManager.userData=response.body()?.data!!
                            } else {
                                CommonUtil.makeToast(mContext!!, response.body()?.msg)
                            }
                        }
                    }
                })
    }
}

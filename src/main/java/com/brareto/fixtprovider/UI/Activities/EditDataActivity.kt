/*
 * Shows the profile of the user held in mSharedPrefManager and lets them edit their name, phone
 * and email, and upload a new avatar. During setup the views are wired and the profile is fetched
 * at once. Confirm validates the fields and then sends them. Tapping the image checks permissions,
 * opens the Pix picker, and uploads the picked file when the result comes back. Each of the three
 * network calls shows a progress dialog and hides it in both callbacks. On a value of "1", each
 * call refreshes the views and saves the returned user back into shared preferences.
 */
package com.brareto.fixtprovider.UI.Activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.UserModel
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.brareto.fixtprovider.Uitls.PermissionUtils
import com.bumptech.glide.Glide
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.fxn.utility.ImageQuality

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditDataActivity : Parent_Activity() {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var image: CircleImageView
    lateinit var name: TextView
    lateinit var user_name: EditText
    lateinit var phone: EditText
    lateinit var email: EditText
    lateinit var confirm: Button
    lateinit var change_pass: TextView
    private var ImageBasePath: String? = null
    /**
     * The picker options below receive the list created here. Reassigning this field in
     * onActivityResult does not change what the options already hold.
     */
    internal var returnValue: java.util.ArrayList<String>? = java.util.ArrayList()
    /**
     * Request code 100 must match the branch in onActivityResult. A count of 1 is why only index 0
     * of the result list is read there.
     */
    internal var options = Options.init()
        .setRequestCode(100) //Request code for activity results
        .setCount(1) //Number of images to restict selection count
        .setFrontfacing(false) //Front Facing camera on start
        .setImageQuality(ImageQuality.HIGH) //Image Quality
        .setPreSelectedUrls(returnValue) //Pre selected Image Urls
        .setScreenOrientation(Configuration.ORIENTATION_PORTRAIT) //Orientaion
        .setPath("/pix/images") //Custom Path For media Storage


    override fun initializeComponents() {
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        image = findViewById(R.id.image)
        name = findViewById(R.id.name)
        user_name = findViewById(R.id.user_name)
        phone = findViewById(R.id.phone)
        email = findViewById(R.id.email)
        confirm = findViewById(R.id.confirm)
        // Closes the screen without saving any edits.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.text = getString(R.string.profile)
        change_pass = findViewById(R.id.change_pass)
        // Opens the password screen and finishes this one, so going back from there does not
        // return here.
        change_pass.setOnClickListener {
            startActivity(Intent(this, ChangePasswordActivity::class.java))
            finish()

        }
        // Loads the profile during setup so the fields arrive pre-filled from the server.
        getProfile()
        image.setOnClickListener {
            // If PermissionUtils.canMakeSmores passes for LOLLIPOP_MR1, the camera, read storage
            // and write storage permissions must all be held before the picker opens. If any is
            // missing, they are requested with code 400 and the picker does not open on that tap.
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA) &&
                    PermissionUtils.hasPermissions(
                        mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) &&
                    PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    Pix.start(this, options)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    // requestPermissions exists on Activity only from API 23, hence this guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(
                            PermissionUtils.IMAGE_PERMISSIONS,
                            400
                        )
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)

            }
        }
        // Each check runs only if the previous one passed. checkEditError and checkLength are
        // negated, so they report a problem by returning true. isEmailValid is not negated, so it
        // must return true. update runs only when all five checks pass.
        confirm.setOnClickListener {
            if (!CommonUtil.checkEditError(user_name, getString(R.string.name))) {
                if (!CommonUtil.checkEditError(phone, getString(R.string.phone_number))) {
                    if (!CommonUtil.checkLength(phone, getString(R.string.phone_length), 9)) {
                        if (!CommonUtil.checkEditError(email, getString(R.string.email))) {
                            if (CommonUtil.isEmailValid(
                                    email,
                                    getString(R.string.correct_email)
                                )
                            ) {
                                update()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the header name and the three editable fields from one model, so the view always
     * matches the last data the server returned. Glide loads the avatar into the circular image.
     */
    fun setData(userModel: UserModel) {
        Glide.with(mContext).load(userModel.avatar).into(image)
        name.text = userModel.name
        user_name.setText(userModel.name)
        phone.setText(userModel.phone)
        email.setText(userModel.email)

    }

    /**
     * Reuses the editProfile endpoint with null name, phone and email, so the call only reads the
     * current profile.
     */
    fun getProfile() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.editProfile(
                mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!,
                null, null, null

            )?.enqueue(object : Callback<UserResponse> {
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
                    if (response.isSuccessful) {
                        // The result of equals on a nullable value is false when the body is
                        // missing. That case falls through to the toast, which then shows a null
                        // message.
                        if (response.body()?.value.equals("1")) {
                            // The !! operator throws if the server reports "1" without data.
                            setData(response.body()?.data!!)
                            mSharedPrefManager.setUserData(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * Sends the raw text of the three fields to the same endpoint that getProfile uses. The
     * response replaces both the views and the stored user.
     */
    fun update() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.editProfile(
                mLanguagePrefManager.appLanguage, mSharedPrefManager.userData.id!!,
                user_name.text.toString(),
                phone.text.toString(),
                email.text.toString()
            )?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    // The dialog is hidden before the response is inspected, so it closes even
                    // when the response is unsuccessful and nothing else happens.
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            setData(response.body()?.data!!)
                            mSharedPrefManager.setUserData(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }
                    }
                }

            })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_edit_profile
    }

    /**
     * Only results for request code 100 are handled; any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> if (resultCode == Activity.RESULT_OK) {
                // The !! operators throw if the picker returns OK without an intent or without the
                // result list.
                returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                ImageBasePath = returnValue!!.get(0)
                // Previews the picked image locally before the upload finishes. If the upload
                // fails, the preview stays while the stored avatar is unchanged.
                image.setImageURI(Uri.parse(ImageBasePath))
                if (ImageBasePath != null) {
                    addAvater(ImageBasePath!!)
                }

            }
        }
    }

    fun addAvater(path: String) {
        showProgressDialog(getString(R.string.please_wait))
        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse("*/*"), file)
        val fileToUpload = MultipartBody.Part.createFormData("avatar", file.name, requestFile)
        Client.getClient()?.create(Service::class.java)
            ?.AddAvatar(
                mLanguagePrefManager.appLanguage,
                mSharedPrefManager.userData.id!!,
                fileToUpload
            )?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            // The user is saved before the views are refreshed here, the reverse
                            // of the other two calls. Both steps use the same data object, so the
                            // result is the same.
                            mSharedPrefManager.setUserData(response.body()?.data!!)
                            setData(response.body()?.data!!)
                        } else {
                            CommonUtil.makeToast(mContext!!, response.body()?.msg)
                        }
                    }
                }

            })


    }

}

/*
 * Lets a user edit their profile. It fills the form from the stored user record, lets them pick an
 * avatar and three document photos, and sends these to the server. Each image view starts the Pix
 * picker with its own Options, and onActivityResult matches the result by request code (100
 * avatar, 200 vehicle form, 300 driving licence, 400 identity) and stores the path in the matching
 * ImageBasePath field. The avatar is uploaded at once by addAvater, while confirm needs all three
 * document paths and a valid phone and email before addImages sends them together. Both uploads
 * handle the reply the same way: on success the returned user replaces the stored one and every
 * view is refreshed from it.
 */
package com.brareto.fixtprovider.UI.Activities

import android.Manifest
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
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : Parent_Activity() {




    lateinit var back :ImageView
    lateinit var title : TextView
    lateinit var image :CircleImageView
    lateinit var name :TextView
    lateinit var phone :EditText
    lateinit var email :EditText
    lateinit var vehicle_form :ImageView
    lateinit var driving_licences :ImageView
    lateinit var identity :ImageView
    lateinit var confirm :Button
    /**
     * Path of the picked avatar, set only by the request-code 100 branch; confirm never checks it.
     */
    private var ImageBasePath: String? = null
    internal var returnValue: ArrayList<String>? = ArrayList()
    /**
     * Avatar picker setup: request code 100 is what onActivityResult matches, and a count of 1 is
     * why only index 0 of the result list is read.
     */
    internal var options: Options = Options.init().setRequestCode(100).setCount(1)
            .setFrontfacing(false).setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT)
            .setPath("/pix/images")




    /**
     * Vehicle form path; null until picked, and while it is null confirm shows a toast instead of
     * uploading.
     */
    private var ImageBasePath1: String? = null
    internal var returnValue1: ArrayList<String>? = ArrayList()
    /**
     * Same picker setup as options, differing only in request code 200 so the result lands in the
     * vehicle form branch.
     */
    internal var options1: Options = Options.init().setRequestCode(200).setCount(1)
            .setFrontfacing(false).setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue1).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT)
            .setPath("/pix/images")



    /**
     * Driving licence path; confirm checks it second, after the vehicle form.
     */
    private var ImageBasePath2: String? = null
    internal var returnValue2: ArrayList<String>? = ArrayList()
    /**
     * Request code 300 routes this pick to the driving licence branch.
     */
    internal var options2: Options = Options.init().setRequestCode(300).setCount(1)
            .setFrontfacing(false).setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue2).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT)
            .setPath("/pix/images")

    /**
     * Identity document path; confirm checks it last among the three images.
     */
    private var ImageBasePath3: String? = null
    internal var returnValue3: ArrayList<String>? = ArrayList()
    /**
     * Request code 400 routes this pick to the identity branch.
     */
    internal var options3: Options = Options.init().setRequestCode(400).setCount(1)
            .setFrontfacing(false).setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue3).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT)
            .setPath("/pix/images")

    override fun initializeComponents() {
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        image = findViewById(R.id.image)
        name = findViewById(R.id.name)
        phone = findViewById(R.id.phone)
        email = findViewById(R.id.email)
        vehicle_form = findViewById(R.id.vehicle_form)
        driving_licences = findViewById(R.id.driving_licences)
        identity = findViewById(R.id.identity)
        confirm = findViewById(R.id.confirm)
        title.text = getString(R.string.edit_my_data)
        back.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        // Only the avatar is loaded here; the three document views keep their layout images until
        // a pick or a successful upload fills them.
        Glide.with(mContext).load(mSharedPrefManager.userData.avatar).into(image)
        name.text = mSharedPrefManager.userData.name
        phone.setText(mSharedPrefManager.userData.phone)
        email.setText(mSharedPrefManager.userData.email)
        // Checks run in a fixed order and only the first failure is reported. For example, with
        // the vehicle form picked but no driving licence, the second check fails and the
        // driving_license toast shows; phone and email are not checked yet.
        confirm.setOnClickListener {
            if (ImageBasePath1!=null){
                if (ImageBasePath2!=null){
                    if (ImageBasePath3!=null){
                        // The two checkEditError calls and checkLength let the chain go on when
                        // they return false, while isEmailValid lets it go on when it returns
                        // true; none of these branches has an else, so any message comes from
                        // CommonUtil itself.
                        if (!CommonUtil.checkEditError(phone, getString(R.string.phone_number))) {
                            if (!CommonUtil.checkLength(phone, getString(R.string.phone_length), 9)) {
                                if (!CommonUtil.checkEditError(email, getString(R.string.email))) {
                                    if (CommonUtil.isEmailValid(email, getString(R.string.correct_email))) {
                                        // The non-null assertions hold because the three enclosing
                                        // checks have already run.
                                        addImages(ImageBasePath1!!,ImageBasePath2!!,ImageBasePath3!!)
                                    }
                                } } }
                        }

                    else{
                        CommonUtil.makeToast(mContext, getString(R.string.A_copy_of_identity_or_residency))
                    }
                }
                else{
                    CommonUtil.makeToast(mContext, getString(R.string.driving_license))
                }
            }
            else{
                CommonUtil.makeToast(mContext, getString(R.string.Copy_of_the_vehicle_form))
            }}
        image.setOnClickListener {
            // When canMakeSmores returns false, the picker starts with no permission check.
            // Otherwise all three permissions must already be held.
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Pix.start(this, options)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // This branch only asks for permissions and starts no picker, so the user
                        // has to tap again once they are granted. Every image handler uses the
                        // same request code 400 here.
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }
        }
        // Same permission flow as the avatar handler; only the Options passed to Pix differ.
        vehicle_form.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Pix.start(this, options1)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options1)
            }
        }
        // Same flow, opening the picker with options2 for the driving licence.
        driving_licences.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Pix.start(this, options2)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options2)
            }
        }
        // Same flow, opening the picker with options3 for the identity document.
        identity.setOnClickListener {
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                if (PermissionUtils.hasPermissions(mContext, Manifest.permission.CAMERA)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Pix.start(this, options3)
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PermissionUtils.IMAGE_PERMISSIONS, 400)
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options3)
            }
        }
    }

    /**
     * Each branch stores the picked path and previews it locally from the file URI. Server URLs
     * replace these previews only after a successful upload. A cancelled pick does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == 100) {
            // The data intent and the first list element are asserted. The picker was set to
            // return one image, so index 0 is the only path.
            returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath = returnValue!![0]
            image.setImageURI(Uri.parse(ImageBasePath))
            // The avatar is uploaded right away; the other images wait for confirm
            ImageBasePath?.let { addAvater(it) }
        }
        else if (requestCode == 200) {
            returnValue1 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath1 = returnValue1!![0]
            vehicle_form.setImageURI(Uri.parse(ImageBasePath1))
        }
        else if (requestCode == 300) {
            returnValue2 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath2 = returnValue2!![0]
            driving_licences.setImageURI(Uri.parse(ImageBasePath2))
        }
        else if (requestCode == 400) {
            returnValue3 = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            ImageBasePath3 = returnValue3!![0]
            identity.setImageURI(Uri.parse(ImageBasePath3))
        }

    }

    fun addAvater(path: String) {
        // The dialog opened here is closed in both onFailure and onResponse.
        showProgressDialog(getString(R.string.please_wait))
        val file = File(path)
        // The request body streams the picked file from its local path under the wildcard media
        // type.
        val requestFile = RequestBody.create(MediaType.parse("*/*"), file)

        // The multipart field name "avatar" is the key the server receives the file under.
        val avaterFilePart = MultipartBody.Part.createFormData("avatar", file.name, requestFile)

        // The stored user id is asserted non-null, so a record without an id throws here before
        // any request. The call is enqueued, so this method returns at once and the callbacks
        // below do the rest.
        Client.getClient()?.create(Service::class.java)?.AddAvatar(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,avaterFilePart)?.enqueue(object : Callback<UserResponse>{
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                // A failed call, such as no network, is reported through handleException, and the
                // dialog is closed.
                CommonUtil.handleException(mContext!!,t)
                t.printStackTrace()
                hideProgressDialog()

            }

            override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
            ) {
                // The dialog is hidden first so it closes for every HTTP status. A non-success
                // status shows nothing else.
                hideProgressDialog()

                if (response.isSuccessful) {
                    // A body value of "1" marks success. Any other value shows the server's msg,
                    // if it sent one.
                    if (response.body()?.value.equals("1")){
                        // The stored user record is replaced with the returned data, which is
                        // asserted non-null even when value is "1".
                        mSharedPrefManager.userData= response.body()?.data!!
                        // All four views reload from server URLs, which replaces any locally
                        // picked document previews. ImageBasePath1 to 3 stay set, so a later
                        // confirm still sends the locally picked files.
                        Glide.with(mContext).load(response.body()?.data?.avatar).into(image)
                        Glide.with(mContext).load(response.body()?.data?.driving_license).into(driving_licences)
                        Glide.with(mContext).load(response.body()?.data?.vehicle_registration).into(vehicle_form)
                        Glide.with(mContext).load(response.body()?.data?.photo_id).into(identity)

                        // Name, phone and email are refreshed from the record just saved, so any
                        // unsent edits in the phone and email fields are replaced.
                        name.text = mSharedPrefManager.userData.name
                        phone.setText(mSharedPrefManager.userData.phone)
                        email.setText(mSharedPrefManager.userData.email)
                    }
                    else{
                        CommonUtil.makeToast(mContext!!,response.body()?.msg)

                    }
                }
            }



        }

        )
    }


    /**
     * Builds one multipart part per document, each read from its local path, with the field names
     * vehicle_registration, driving_license and photo_id.
     */
    fun addImages(vehicleRegistrationPath: String,drivingLicensePath: String,photoIdPath: String) {
        showProgressDialog(getString(R.string.please_wait))
        val file1 = File(vehicleRegistrationPath)
        val requestFile1 = RequestBody.create(MediaType.parse("*/*"), file1)
        val vehicleRegistrationPart = MultipartBody.Part.createFormData("vehicle_registration", file1.name, requestFile1)
        val file2 = File(drivingLicensePath)
        val requestFile2 = RequestBody.create(MediaType.parse("*/*"), file2)
        val drivingLicensePart = MultipartBody.Part.createFormData("driving_license", file2.name, requestFile2)
        val file3 = File(photoIdPath)
        val requestFile3 = RequestBody.create(MediaType.parse("*/*"), file3)
        val photoIdPart = MultipartBody.Part.createFormData("photo_id", file3.name, requestFile3)



        // Phone and email are read from the fields when this runs, after confirm has validated
        // them. The three parts are passed in the same order they were built.
        Client.getClient()?.create(Service::class.java)?.AddImages(mLanguagePrefManager.appLanguage,mSharedPrefManager.userData.id!!,vehicleRegistrationPart,drivingLicensePart,photoIdPart,phone.text.toString(),email.text.toString())?.enqueue(object : Callback<UserResponse>{
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                // Failures are handled as in addAvater: report, print the stack trace, close the
                // dialog.
                CommonUtil.handleException(mContext!!,t)
                t.printStackTrace()
                hideProgressDialog()

            }

            override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
            ) {
                // Closing the dialog before looking at the status keeps it from staying open after
                // any reply.
                hideProgressDialog()

                if (response.isSuccessful) {
                    // Same success handling as addAvater: the returned user replaces the stored
                    // record and all four views reload from its URLs.
                    if (response.body()?.value.equals("1")){
                        mSharedPrefManager.userData= response.body()?.data!!
                        Glide.with(mContext).load(response.body()?.data?.avatar).into(image)
                        Glide.with(mContext).load(response.body()?.data?.driving_license).into(driving_licences)
                        Glide.with(mContext).load(response.body()?.data?.vehicle_registration).into(vehicle_form)
                        Glide.with(mContext).load(response.body()?.data?.photo_id).into(identity)

                        name.text = mSharedPrefManager.userData.name
                        phone.setText(mSharedPrefManager.userData.phone)
                        email.setText(mSharedPrefManager.userData.email)
                    }
                    else{
                        // The server message is shown only when the status was successful but
                        // value was not "1".
                        CommonUtil.makeToast(mContext!!,response.body()?.msg)

                    }
                }
            }



        }

        )
    }





    /**
     * Supplies the activity_edit_data layout. Every findViewById call in initializeComponents
     * looks up its ids in this layout.
     */
    override fun getLayoutResource(): Int {
       return R.layout.activity_edit_data
    }
}

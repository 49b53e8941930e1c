/*
 * Runs the provider registration screen: it binds the form views, loads a list of keys from the
 * server and lets the user pick a key and a service category before signing up.
 * initializeComponents must run first, because it wires every click handler and attaches the
 * adapter before getKeys fills it. The register button runs a chain of field checks. Only when all
 * of them pass does it call signUp, which sends the form, the device token, the chosen Type and
 * the app language. A reply value of "1" opens the activation screen with the returned user.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Listeners.OnItemClickListener
import com.brareto.fixtprovider.Models.ListModel
import com.brareto.fixtprovider.Models.ListResponse
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.UI.Adapters.ListAdapter
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.google.firebase.iid.FirebaseInstanceId

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnItemClickListener so that taps on rows of the key list come back to onItemClick on
 * this activity.
 */
class RegisterActivity : Parent_Activity(), OnItemClickListener {

    lateinit var back: ImageView
    lateinit var register: Button
    lateinit var phone: EditText
    lateinit var name: EditText
    lateinit var code: TextView
    lateinit var email: EditText
    lateinit var password: EditText
    lateinit var terms: CheckBox
    lateinit var login: LinearLayout
    lateinit var type: TextView
    lateinit var types: CardView
    lateinit var oil: TextView
    lateinit var car: TextView
    lateinit var codes: RecyclerView
    internal lateinit var listAdapter: ListAdapter
    internal lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Given to the adapter when it is created; onItemClick indexes into this list by the tapped
     * row position.
     */
    internal var listModels: ArrayList<ListModel> = ArrayList()
    internal lateinit var listModel: ListModel
    /**
     * Filled from the Firebase instance token in initializeComponents and sent with the sign-up
     * request to identify this device.
     */
    var deviceID: String = ""
    // Selected service category ("wash" or "oil"); getter renamed to avoid clashing with getType() of the TextView
    @get:JvmName("getType_2")
    var Type: String = ""
    /**
     * Holds the phone number exactly as it is sent; it is set just before each signUp call.
     */
    var num: String = ""


    override fun getLayoutResource(): Int {
        return R.layout.activity_register
    }

    /**
     * Order matters here: views are looked up before any listener uses them, and the adapter is
     * attached to the RecyclerView before getKeys is called, so the reply has a list to update.
     */
    override fun initializeComponents() {
        deviceID = FirebaseInstanceId.getInstance().getToken().toString()
        back = findViewById(R.id.back)
        register = findViewById(R.id.register)
        phone = findViewById(R.id.phone)
        name = findViewById(R.id.name)
        code = findViewById(R.id.code)
        email = findViewById(R.id.email)
        password = findViewById(R.id.password)
        terms = findViewById(R.id.terms)
        login = findViewById(R.id.login)
        type = findViewById(R.id.type)
        types = findViewById(R.id.types)
        oil = findViewById(R.id.oil)
        car = findViewById(R.id.car)
        codes = findViewById(R.id.codes)

        // A vertical list that is not reversed, so keys appear top to bottom in the order the
        // adapter holds them.
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        listAdapter = ListAdapter(mContext, listModels, R.layout.recycler_list)
        listAdapter.setOnItemClickListener(this)
        codes.setLayoutManager(linearLayoutManager)
        codes.setAdapter(listAdapter)


        login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                finish()
            }

        })

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
                finish()
            }

        })

        terms.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

            }

        })

        // Fields are checked in screen order, and the first failing check stops the chain. The
        // check* helpers are negated, so they return true on error. isEmailValid is not negated,
        // so it returns true for a valid address. The terms box is checked last and only shows a
        // toast.
        register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!CommonUtil.checkEditError(name, getString(R.string.name))) {
                    if (!CommonUtil.checkEditError(phone, getString(R.string.phone_number))) {
                        if (!CommonUtil.checkLength(phone, getString(R.string.phone_length), 9)) {
                            if (!CommonUtil.checkTextError(code, getString(R.string.key))) {
                                if (!CommonUtil.checkEditError(email, getString(R.string.email))) {
                                    if (CommonUtil.isEmailValid(email, getString(R.string.correct_email))) {
                                        if (!CommonUtil.checkTextError(type, getString(R.string.Determine_the_category_of_use))) {
                                            if (!CommonUtil.checkEditError(password, getString(R.string.password))) {
                                                if (!CommonUtil.checkLength(password, getString(R.string.password_length), 6)) {
                                                        if(!terms.isChecked()){
                                                            CommonUtil.makeToast(mContext,getString(R.string.check_terms))
                                                        }else {
                                                            // Nine-digit numbers get a leading zero
                                                            if (phone.getText().toString().length == 9) {
                                                                // For example, "123456789" (9 characters) is sent as
                                                                // "0123456789", while a 10-character entry is sent
                                                                // unchanged.
                                                                num = "0" + phone.getText().toString()
                                                            } else {
                                                                num = phone.getText().toString()
                                                            }
                                                            signUp(num)
                                                        }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })


        // Toggles the category card each time the category label is tapped.
        type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (types.getVisibility() == View.VISIBLE) {
                    types.setVisibility(View.GONE)
                } else {
                    types.setVisibility(View.VISIBLE)
                }
            }

        })


        // Picking car wash shows its label in the category field, which the register chain checks
        // for text, and sets Type to "wash" for the request.
        car.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                type.setText(getString(R.string.car_wash))
                types.setVisibility(View.GONE)
                Type = "wash"
            }

        })

        // Same as car wash, but it sets Type to "oil" and shows the oil-change label.
        oil.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                type.setText(getString(R.string.Change_oil))
                types.setVisibility(View.GONE)
                Type = "oil"
            }

        })

        // The key list is asked for when the screen opens and stays empty until the reply
        // arrives.
        getKeys()

        // Toggles the key list; a failed key load hides it, and picking a row hides it again.
        code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (codes.getVisibility() == View.GONE) {
                    codes.setVisibility(View.VISIBLE)
                } else {
                    codes.setVisibility(View.GONE)
                }
            }

        })

    }

    /**
     * Shows a progress dialog that each callback hides. The fixed "provider" value comes first,
     * then the form fields in this order: name, num, key code, email, password, device token,
     * "android", Type and app language.
     */
    fun signUp(num: String) {
        showProgressDialog(getString(R.string.please_wait))
        val client = Client.getClient()
        val service = client?.create(Service::class.java)
        val call = service?.SignUp("provider", name.getText().toString(), num, code.getText().toString(), email.getText().toString(), password.getText().toString()
                , deviceID, "android", Type, mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                hideProgressDialog()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                hideProgressDialog()
                // Only a successful HTTP status is inspected; the body's value field must equal
                // "1" for the sign-up to count as accepted.
                if (response.isSuccessful) {

                    if (response.body()?.value.equals("1")) {
                        val intent = Intent(this@RegisterActivity, ActivateAccountActivity::class.java)
                        // The returned user is handed to the activation screen under the "user"
                        // key; this activity is not finished, so Back returns to the form.
                        intent.putExtra("user", response.body()?.data)
                        startActivity(intent)
                    } else {
                        // Any other value shows the server's msg text as a toast.
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }

        })
    }

    /**
     * Called once from initializeComponents with the app language, behind the same progress dialog
     * pattern as signUp.
     */
    fun getKeys() {
        showProgressDialog(getString(R.string.please_wait))
        val client = Client.getClient()
        val service = client?.create(Service::class.java)
        val call = service?.Keys(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<ListResponse> {
            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                hideProgressDialog()
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {

                    if (response.body()?.value.equals("1")) {
                        // On value "1", the adapter's contents are replaced with the returned key
                        // list.
                        listAdapter.updateAll(response.body()?.data!!)
                    } else {
                        // Any other value hides the key list, so a later tap on the key field
                        // reveals an empty list.
                        codes.visibility = View.GONE
                    }


                }
            }

        })
    }

    /**
     * The position comes from the adapter. The code of the chosen item goes into the key field,
     * which the register chain then checks for text, and the list is hidden.
     */
    override fun onItemClick(view: View, position: Int) {
        listModel = listModels.get(position)
        code.setText(listModel.code)
        codes.visibility = View.GONE
    }
}

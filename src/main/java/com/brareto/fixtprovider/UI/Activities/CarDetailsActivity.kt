/*
 * Shows one order's car details fetched from the server and lets the provider confirm the VIN,
 * plate and mileage before finishing the order. initializeComponents reads the order id and three
 * filter names from the launching intent, binds the views and calls getCar, whose successful reply
 * goes to setData to fill the screen. The confirm button checks the editable fields in order and
 * then calls update, which sends them through the same endpoint. When update gets a "1" reply it
 * opens FinishOrderActivity with the same id and closes this screen.
 */
package com.brareto.fixtprovider.UI.Activities

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.Client
import com.brareto.fixtprovider.Models.CarDetails
import com.brareto.fixtprovider.Models.CarModel
import com.brareto.fixtprovider.Network.Service
import com.brareto.fixtprovider.R
import com.brareto.fixtprovider.Uitls.CommonUtil
import com.bumptech.glide.Glide

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarDetailsActivity : Parent_Activity() {


    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var  image:ImageView
    lateinit var  type:TextView
    lateinit var  make_year:TextView
    lateinit var  model:TextView
    lateinit var  capacity:TextView
    lateinit var  vin_no:EditText
    lateinit var  plate_number:EditText
    lateinit var  plate_letter:EditText
    lateinit var  km_num:EditText
    lateinit var confirm : Button
    lateinit var oil_type : TextView
    lateinit var viscosity : TextView
    lateinit var oil : TextView
    lateinit var oil_filter : TextView
    lateinit var makena_filter : TextView
    lateinit var air_filter : TextView
    /**
     * Order id from the intent's "id" extra, or 0 when that extra is absent; it is used in the
     * title and in both requests.
     */
    var id = 0
    /**
     * These three filter names come from the launching intent, not from the server reply, and
     * setData shows them as they are.
     */
    var f_oil = ""
    var f_makena = ""
    var f_air = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_car_details
    }

    override fun initializeComponents() {

        id = intent.getIntExtra("id",0)
        f_oil = intent.getStringExtra("oil")
        f_makena = intent.getStringExtra("makena")
        f_air = intent.getStringExtra("air")
        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
         image = findViewById(R.id.image)
         type = findViewById(R.id.type)
         make_year = findViewById(R.id.make_year)
         model = findViewById(R.id.model)
         capacity = findViewById(R.id.capacity)
         vin_no = findViewById(R.id.vin_no)
         plate_number = findViewById(R.id.plate_number)
         plate_letter = findViewById(R.id.plate_letter)
         km_num = findViewById(R.id.km_num)
        confirm = findViewById(R.id.confirm)
        oil_type = findViewById(R.id.oil_type)
        viscosity = findViewById(R.id.viscosity)
        oil = findViewById(R.id.oil)
        oil_filter = findViewById(R.id.oil_filter)
        makena_filter = findViewById(R.id.makena_filter)
        air_filter = findViewById(R.id.air_filter)

        // Back starts MainActivity explicitly and then finishes, instead of returning to whatever
        // screen launched this one.
        back.setOnClickListener {
            startActivity(Intent(this
                ,MainActivity::class.java))
            finish()
        }

        // For id 42 the title reads the order_details_number string followed by " 42".
        title.text = getString(R.string.order_details_number)+" "+id

        // Called only after every view is bound, because the reply is written straight into these
        // views by setData.
        getCar()


        confirm.setOnClickListener {

            // The checks run in a fixed order (VIN, plate letters, plate number, km), so only the
            // first failing field is reported. update runs only when every check returns false.
            if (!CommonUtil.checkEditError(vin_no,getString(R.string.Vin_No)) &&
                !CommonUtil.checkString(vin_no,"")){
                if (!CommonUtil.checkEditError(plate_letter,getString(R.string.plate_letters))){
                    if (!CommonUtil.checkEditError(plate_number,getString(R.string.plate_number))){
                        if (!CommonUtil.checkEditError(km_num,getString(R.string.km_num))){
                            update()
                        }
                    }
                }
            }


        }


    }

    /**
     * Any field whose value is exactly the empty string shows R.string.undefined instead. With the
     * plate letters "ABC", the field shows " A B C ", and update strips those spaces back to
     * "ABC".
     */
    fun setData(car : CarModel){
        // Puts a space around every plate letter
        plate_letter.setText(car.plate_letters!!.replace(""," ",false))
       plate_number.setText(car.plate_number)
       vin_no.setText(car.chassis_number)
        // Glide loads the car image asynchronously into the image view, so the text fields are
        // filled without waiting for it.
        Glide.with(mContext).load(car.image).into(image)
        if (car.vehicle == ""){
            type.text = getString(R.string.undefined)
        }else{
            type.text = car.vehicle
        }
        if (car.viscosity == ""){
            viscosity.text = getString(R.string.undefined)
        }else{
            viscosity.text = car.viscosity
        }
        if (car.oil == ""){
            oil.text = getString(R.string.undefined)
        }else{
            oil.text = car.oil
        }
        if (car.model == ""){
            model.text = getString(R.string.undefined)
        }else{
                model.text = car.model
        }
        if (car.engine == ""){
            capacity.text = getString(R.string.undefined)
        }else{
            capacity.text = car.engine
        }
        if (car.year == ""){
            make_year.text = getString(R.string.undefined)
        }else{
            make_year.text = car.year
        }
        if (car.oil_type == ""){
            oil_type.text = getString(R.string.undefined)
        }else{
            oil_type.text = car.oil_type
        }
        // The three filter rows use the intent values captured in initializeComponents, so they do
        // not change with the server data.
        if (f_oil == ""){
            oil_filter.text = getString(R.string.undefined)
        }else{
            oil_filter.text = f_oil
        }
        if (f_air == ""){
            air_filter.text = getString(R.string.undefined)
        }else{
            air_filter.text = f_air
        }
        if (f_makena == ""){
            makena_filter.text = getString(R.string.undefined)
        }else{
            makena_filter.text = f_makena
        }


    }
    fun getCar(){
        // The dialog is hidden in both callbacks, so it closes whether the request succeeds or
        // fails.
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        // The user id is taken from saved user data and forced non-null, so a user must be stored
        // before this screen loads.
        val call = service?.getCar(mLanguagePrefManager.appLanguage
            ,mSharedPrefManager.userData.id!!,id,null,null,null,null)
        call?.enqueue(object : Callback<CarDetails> {
            override fun onFailure(call: Call<CarDetails>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<CarDetails>,
                response: Response<CarDetails>
            ) {
                hideProgressDialog()
                // An unsuccessful HTTP response only closes the dialog and shows nothing else to
                // the user.
                if (response.isSuccessful){

                    // The body's value "1" marks success. Any other value shows the server's msg
                    // as a toast and leaves the fields empty.
                    if (response.body()?.value == "1"){
                        setData(response.body()?.data!!)
                    }else{
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

        })


    }

    /**
     * Sends the edited VIN, plate and km for this order, then moves on to finishing the order when
     * the server accepts them.
     */
    fun update(){
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        // Same endpoint as getCar(), but with the four field values filled in; getCar() passes
        // null for them to only read. The spaces setData puts around the plate letters are dropped.
        val call = service?.getCar(mLanguagePrefManager.appLanguage
            ,mSharedPrefManager.userData.id!!,id,vin_no.text.toString(),plate_letter.text.toString().replace(" ","")
            ,plate_number.text.toString(),km_num.text.toString())
        call?.enqueue(object : Callback<CarDetails> {
            override fun onFailure(call: Call<CarDetails>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<CarDetails>,
                response: Response<CarDetails>
            ) {
                hideProgressDialog()
                if (response.isSuccessful){

                    // The same order id is passed on, and finish() removes this screen so that
                    // Back does not return to the already confirmed form.
                    if (response.body()?.value == "1"){
                        val intent = Intent(this@CarDetailsActivity, FinishOrderActivity::class.java)
                        intent.putExtra("id",id)
                        startActivity(intent)
                        finish()

                    }else{
                        // When the server rejects the values, its message is shown and the form
                        // stays open with its current input so it can be corrected and sent again.
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

        })


    }

}

/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one POST path, relative
 * to the client's base URL, and returns an unstarted Call typed to the model the response body is
 * converted into. Callers get an implementation through Retrofit's create and then enqueue or
 * execute the Call, as AboutAppActivity does for About. Most arguments, such as user and provider
 * ids and the lang code, travel in the URL query string. Passwords go in a form-encoded body, and
 * images go as multipart parts. Retrofit leaves a query parameter out of the URL when its value is
 * null.
 */
package com.brareto.fixtprovider.Network

import com.brareto.fixtprovider.Models.AboutResponse
import com.brareto.fixtprovider.Models.BaseResponse
import com.brareto.fixtprovider.Models.CarDetails
import com.brareto.fixtprovider.Models.ContactResponse
import com.brareto.fixtprovider.Models.FinacialsResponse
import com.brareto.fixtprovider.Models.ListResponse
import com.brareto.fixtprovider.Models.NotificationResponse
import com.brareto.fixtprovider.Models.OrderDetailsResponse
import com.brareto.fixtprovider.Models.OrderResponse
import com.brareto.fixtprovider.Models.ReverenceResponse
import com.brareto.fixtprovider.Models.StockResponse
import com.brareto.fixtprovider.Models.UserResponse
import com.brareto.fixtprovider.Models.VehiclesResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface Service {
    @FormUrlEncoded
    @POST("sign-in")
    fun login(@Query("lang")lang:String?, @Query("phone") phone:String?,@Field("password") password: String?,@Query("device_id") device_id: String?,@Query("device_type") device_type: String?) : Call<UserResponse>
    /**
     * This uses the same split as login: only password is a form field. The other nine values,
     * such as user_type, phone_key and provider_type, are query parameters, and any null one is
     * dropped from the URL.
     */
    @FormUrlEncoded
    @POST("sign-up")
    fun SignUp(
        @Query("user_type") user_type: String?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("phone_key") phone_key: String?,
        @Query("email") email: String?,
        @Field("password") password: String?,
        @Query("device_id") device_id: String?,
        @Query("device_type") device_type: String?,
        @Query("provider_type") provider_type: String?,
        @Query("lang") lang: String?
    ): Call<UserResponse>
    /**
     * Uploads up to three document images as multipart parts in one request, while user_id, phone
     * and email ride in the query string rather than as parts.
     */
    @Multipart
    @POST("edit-profile-provider")
    fun AddImages(
        @Query("lang") lang: String?,
        @Query("user_id") user_id: Int,
        @Part vehicle_registration: MultipartBody.Part?,
        @Part driving_license: MultipartBody.Part?,
        @Part photo_id: MultipartBody.Part?,
        @Query("phone") phone: String?,
        @Query("email") email: String?
    ): Call<UserResponse>
    /**
     * Posts to the same edit-profile-provider path as AddImages but carries only the avatar part.
     */
    @Multipart
    @POST("edit-profile-provider")
    fun AddAvatar(
        @Query("lang") lang: String?,
        @Query("user_id") user_id: Int,
        @Part avatar: MultipartBody.Part?
    ): Call<UserResponse>
    /**
     * Sends user_id with the same device_id and device_type pair that login sends, and the reply
     * is parsed as AboutResponse.
     */
    @POST("log-out")
    fun logOut(
        @Query("user_id") user_id: Int,
        @Query("device_id") device_id: String?,
        @Query("device_type") device_type: String?,
        @Query("lang") lang: String?
    ): Call<AboutResponse>
    /**
     * Names one notification by notification_id together with the owning user_id, and the reply is
     * parsed as AboutResponse.
     */
    @POST("delete-notification")
    fun delete(@Query("lang") lang: String?,
               @Query("user_id") user_id: Int,
               @Query("notification_id") notification_id: Int): Call<AboutResponse>
    @POST("contact")
    fun getContact(@Query("lang") lang: String?): Call<ContactResponse>
    @POST("phone-keys")
    fun Keys(@Query("lang") lang: String?): Call<ListResponse>


    /**
     * status is passed as free text to filter the provider's orders; the accepted values are not
     * defined here.
     */
    @POST("provider-orders")
    fun getOrders(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int,
        @Query("status") status: String?
    ): Call<OrderResponse>
    /**
     * Both dates are plain strings, so their format is whatever the caller builds, and a null
     * bound is omitted from the query.
     */
    @POST("revenues")
    fun getRevenues(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int,
        @Query("date_from") date_from: String?,
        @Query("date_to") date_to: String?
    ): Call<ReverenceResponse>
    /**
     * action is an extra free-text query value sent alongside the order and provider ids.
     */
    @POST("details-order")
    fun getOrder(
        @Query("lang") lang: String?,
        @Query("order_id") order_id: Int,
        @Query("provider_id") provider_id: Int,
        @Query("action") action: String?
    ): Call<OrderDetailsResponse>
    /**
     * Shares the update-order-provider path with finish, but this form sends only the new status,
     * without the wash and oil fields.
     */
    @POST("update-order-provider")
    fun Accept(
        @Query("lang") lang: String?,
        @Query("order_id") order_id: Int,
        @Query("provider_id") provider_id: Int,
        @Query("status") status: String?
    ): Call<OrderDetailsResponse>
    @POST("about")
    fun About(@Query("lang") lang: String?): Call<AboutResponse>
    @POST("view-car-details")
    fun getCar(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int,
        @Query("order_id") order_id: Int,
        @Query("chassis_number") chassis_number: String?,
        @Query("plate_letters") plate_letters: String?,
        @Query("plate_number") plate_number: String?,
        @Query("km_number") km_number: String?
    ): Call<CarDetails>
    /**
     * This lookup and the three below all parse into VehiclesResponse.
     */
    @POST("types-washing")
    fun getWash_types(@Query("lang") lang: String?): Call<VehiclesResponse>

    @POST("oil-types")
    fun getOilTypes(@Query("lang") lang: String?): Call<VehiclesResponse>
    /**
     * Of those lookups, only this one is narrowed by a type_id.
     */
    @POST("viscosities")
    fun getViscosity(
        @Query("lang") lang: String?,
        @Query("type_id") type_id: Int
    ): Call<VehiclesResponse>
    @POST("oils")
    fun getOils(@Query("lang") lang: String?):     Call<VehiclesResponse>
    /**
     * Uses the same path as Accept, with the service details added. The five detail parameters are
     * nullable, so a caller can leave out the ones that do not apply and Retrofit drops them from
     * the query. The argument order differs from Accept, which does not matter because each value
     * is bound by its query name.
     */
    @POST("update-order-provider")
    fun finish(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int,
        @Query("order_id") order_id: Int,
        @Query("status") status: String?,
        @Query("wash_type") wash_type: Int?,
        @Query("oil_type_id") oil_type_id: Int?,
        @Query("viscosity_id") viscosity_id: Int?,
        @Query("number_cans") number_cans: String?,
        @Query("oil_id") oil_id: Int?
    ): Call<OrderDetailsResponse>
    @POST("financial")
    fun getFinacial(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int
    ): Call<FinacialsResponse>
    /**
     * Pays a single financial entry by financial_id, whereas payAll below takes only provider_id.
     */
    @POST("payment-financial")
    fun pay(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int,
        @Query("financial_id") financial_id: Int
    ): Call<AboutResponse>
    @POST("payment-all-financial")
    fun payAll(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int
    ): Call<AboutResponse>
    @POST("provider-stock")
    fun getStock(
        @Query("lang") lang: String?,
        @Query("provider_id") provider_id: Int
    ): Call<StockResponse>
    /**
     * Among forgotPass, CheckCode, resend and updatePass, only this one identifies the user by
     * phone instead of user_id, and it returns a UserResponse.
     */
    @POST("forget-password")
    fun forgotPass(
        @Query("phone") phone: String?,
        @Query("lang") lang: String?
    ): Call<UserResponse>
    @POST("check-code")
    fun CheckCode(
        @Query("user_id") user_id: Int,
        @Query("code") code: String?,
        @Query("lang") lang: String?
    ): Call<UserResponse>
    @POST("resend-code")
    fun resend(
        @Query("user_id") user_id: Int,
        @Query("lang") lang: String?
    ): Call<BaseResponse>
    /**
     * The code travels in the query string while the new password is a form field in the body.
     */
    @FormUrlEncoded
    @POST("update-password")
    fun updatePass(
        @Query("lang") lang: String?,
        @Query("user_id") user_id: Int,
        @Field("password") password: String?,
        @Query("code") code: String?
    ): Call<UserResponse>
    /**
     * Both the current and the new password are form fields, and only lang and user_id are in the
     * query.
     */
    @FormUrlEncoded
    @POST("reset-password")
    fun resetPassword(
        @Query("lang") lang: String?,
        @Query("user_id") user_id: Int,
        @Field("current_password") current_password: String?,
        @Field("password") password: String?
    ): Call<BaseResponse>
    /**
     * Unlike AddImages and AddAvatar, this is a plain POST with no body parts, sent to the
     * edit-profile path, and it also sends the name along with phone and email.
     */
    @POST("edit-profile")
    fun editProfile(
        @Query("lang") lang: String?,
        @Query("user_id") user_id: Int,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("email") email: String?
    ): Call<UserResponse>
    @POST("notifications")
    fun getNotification(
        @Query("user_id") user_id: Int,
        @Query("lang") lang: String?
    ): Call<NotificationResponse>
}

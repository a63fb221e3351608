/*
 * Declares the app's HTTP endpoints for Retrofit and builds a client for them. Each method posts a
 * form-encoded body to a path under the base URL and returns an unstarted Call, which the caller
 * must execute or enqueue. Gson then turns the reply body into the declared model. Every request
 * sends app_security_key. All but login also send auth_key and user_id, and check_in, check_out
 * and track share the same seven fields.
 */
package com.rallano.kaybee.network

import android.os.Handler
import android.os.Looper
import com.rallano.kaybee.model.check_in.CheckInResponse
import com.rallano.kaybee.model.comman.CommonResponse
import com.rallano.kaybee.model.login.LoginResponse
import com.rallano.kaybee.model.profile.ProfileResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiInterface {


    /**
     * Login alone sends no auth_key or user_id, only the security key and credentials.
     */
    @FormUrlEncoded
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("login")
    fun login(@Field("app_security_key") app_security_key: String, @Field("username") userName: String, @Field("password") password: String): Call<LoginResponse>

    @FormUrlEncoded
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("get_profile")
    fun getProfile(@Field("app_security_key") app_security_key: String, @Field("auth_key") auth_key: String?, @Field("user_id") user_id: String): Call<ProfileResponse>

    /**
     * The longitude parameter goes out under the form key long; all coordinates are Strings, so
     * callers format them.
     */
    @FormUrlEncoded
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("check_in")
    fun checkIn(@Field("app_security_key") app_security_key: String, @Field("auth_key") auth_key: String, @Field("user_id") user_id: String, @Field("lat") lat: String, @Field("long") longitude: String, @Field("area") area: String, @Field("address") address: String): Call<CheckInResponse>

    /**
     * Takes the same fields as checkIn and parses into the same CheckInResponse type; only the
     * path differs.
     */
    @FormUrlEncoded
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("check_out")
    fun checkOut(@Field("app_security_key") app_security_key: String, @Field("auth_key") auth_key: String, @Field("user_id") user_id: String, @Field("lat") lat: String, @Field("long") longitude: String, @Field("area") area: String, @Field("address") address: String): Call<CheckInResponse>

    /**
     * Sends the same seven fields as check-in and check-out but parses into CommonResponse.
     */
    @FormUrlEncoded
    @Headers("Content-type: application/x-www-form-urlencoded")
    @POST("track")
    fun track(@Field("app_security_key") app_security_key: String, @Field("auth_key") auth_key: String, @Field("user_id") user_id: String, @Field("lat") lat: String, @Field("long") longitude: String, @Field("area") area: String, @Field("address") address: String): Call<CommonResponse>


    /**
     * The name Factory lets callers write ApiInterface.create().
     */
    companion object Factory {

        // The trailing slash is required, since Retrofit rejects a base URL without one and
        // resolves paths such as login against it.
        private const val BASE_URL = "https://backend.example/api/v1/"

        // Each call builds a fresh Retrofit and HTTP client, so reusing the returned instance
        // avoids repeated setup.
        // The system property kaybee.base_url points the app at another backend, such as the
        // stand-in in stubs/. Callbacks run on the main thread, as Retrofit does on a device,
        // on any host.
        fun create(): ApiInterface {
            // The executor only affects callbacks of enqueue; execute still returns on the calling
            // thread.
            val retrofit = Retrofit.Builder().baseUrl(System.getProperty("kaybee.base_url", BASE_URL))
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create()).build()
            // Retrofit builds a proxy that turns each annotated method into a Call.
            return retrofit.create(ApiInterface::class.java)
        }
    }

}

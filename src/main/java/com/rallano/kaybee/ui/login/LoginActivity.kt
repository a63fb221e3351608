/*
 * Signs the user in. The button checks that both fields are filled and that there is a connection,
 * then posts the login with Config.APP_SECURITY_KEY. On status 200 it stores the login flag, auth
 * key, user id and both check flags, opens MainActivity and finishes. Other statuses show the
 * server's message. The button and progress bar mark the request as in flight until either
 * callback runs.
 */
package com.rallano.kaybee.ui.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.rallano.kaybee.R
import com.rallano.kaybee.network.ApiInterface
import com.rallano.kaybee.preferences.IS_CHECK_IN
import com.rallano.kaybee.preferences.IS_CHECK_OUT
import com.rallano.kaybee.preferences.IS_LOGIN
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.preferences.USER_AUTH_KEY
import com.rallano.kaybee.preferences.USER_ID
import com.rallano.kaybee.model.login.LoginResponse
import com.rallano.kaybee.ui.dashboard.MainActivity
import com.rallano.kaybee.util.Config
import com.rallano.kaybee.util.NetworkUtil
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "LoginActivity"
class LoginActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        buttonLogin.setOnClickListener {
            if (validate()){
                if(NetworkUtil.isConnectingToInternet(this)) {
                    callLoginService(editUserName.text.toString(), editPassword.text.toString())
                    // Stays disabled until either callback runs, so a second tap cannot start
                    // another login in the meantime.
                    buttonLogin.isEnabled = false
                }
                 else
                    Toast.makeText(this,"No internet connection",Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun callLoginService(userName: String, password: String) {
        progressBar.visibility = View.VISIBLE

        val call = ApiInterface.create().login(Config.APP_SECURITY_KEY, userName, password)
        Log.e("REQUEST", call.toString())

        call.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                Log.i("Responsestring", response.body().toString())
                progressBar.visibility = View.GONE
                buttonLogin.isEnabled = true

                // A null body only resets the spinner and button, with no message.
                response.body()?.let {
                    if (it.common.status == 200){
                        // SplashActivity reads IS_LOGIN, and MainActivity reads the auth key, user
                        // id and check flags stored here.
                        Preferences.putBoolean(this@LoginActivity, IS_LOGIN, true)
                        Preferences.putString(this@LoginActivity, USER_AUTH_KEY, it.user.authKey)
                        Preferences.putString(this@LoginActivity, USER_ID, it.user.id)
                        Preferences.putBoolean(this@LoginActivity, IS_CHECK_IN, it.user.checkIn)
                        Preferences.putBoolean(this@LoginActivity, IS_CHECK_OUT, it.user.checkOut)

                        val intent = Intent(this@LoginActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    else {
                            Toast.makeText(this@LoginActivity,it.common.message.toString(),Toast.LENGTH_SHORT).show()
                        }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Log.e(TAG, t.toString())
                Toast.makeText(this@LoginActivity, "Fail To login. Try Again", Toast.LENGTH_SHORT)
                    .show()
                buttonLogin.isEnabled = true
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * The user name is checked first, so a tap with both fields empty shows only "Enter User
     * Name".
     */
    private fun validate(): Boolean {
        if (editUserName.text?.isEmpty()!!) {
            Toast.makeText(this,"Enter User Name",Toast.LENGTH_SHORT).show()
            return false
        }
        else if (editPassword.text?.isEmpty()!!) {
            Toast.makeText(this,"Enter Password",Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}

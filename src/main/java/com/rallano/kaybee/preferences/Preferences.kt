package com.rallano.kaybee.preferences

/**
 * Keys shared by the login, splash and logout code; renaming one orphans stored values.
 */
const val IS_LOGIN = "is_login"
const val USER_AUTH_KEY = "user_auth_key"
const val USER_TYPE = "user_type"
const val USER_ID = "user_id"
const val IS_CHECK_IN = "is_check_in"
const val IS_CHECK_OUT = "is_check_out"

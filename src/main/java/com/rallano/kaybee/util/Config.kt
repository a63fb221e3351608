/*
 * Holds the key that LoginActivity passes as the login call's first argument.
 */
package com.rallano.kaybee.util

class Config {
    companion object {
        const val APP_SECURITY_KEY: String = "YOUR_APP_SECURITY_KEY"
    }
}

/*
 * Stand-in for the app's HTTP backend, which can't be had here. Written from the app's callers
 * (ApiInterface, the model classes, LoginActivity, MainActivity): form POSTs login, get_profile,
 * check_in, check_out and track under /api/v1/ on a free loopback port. Errors are told in the
 * body's common block with HTTP 200, as the app reads them. Users, the app version and
 * force_update come from users.json beside this file.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Backend(dataFile: File = File("stubs/users.json")) {

    /** One user's day: where the check-in and the check-out were sent from, null until then. */
    class Day(var checkIn: Map<String, String>? = null, var checkOut: Map<String, String>? = null)

    private val data = Gson().fromJson(dataFile.readText(), JsonObject::class.java)
    private val users = data.getAsJsonArray("users").map { it.asJsonObject }
    private val sessions = ConcurrentHashMap<String, String>()

    /** The app version and force_update that get_profile reports. */
    val android: JsonObject = data.getAsJsonObject("android")

    /** Each user's day, under "user id/date". */
    val days = ConcurrentHashMap<String, Day>()

    /** The points that track stored, each with its user_id. */
    val tracks = CopyOnWriteArrayList<Map<String, String>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/api/v1/"

    init {
        server.createContext("/api/v1/", ::handle)
        server.start()
    }

    fun stop() = server.stop(0)

    fun day(userId: String): Day = days.getOrPut("$userId/${LocalDate.now()}") { Day() }

    private fun handle(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val reply = when (val call = exchange.requestURI.path.removePrefix("/api/v1/")) {
            "login" -> login(form)
            "get_profile", "check_in", "check_out", "track" -> signedIn(call, form)
            else -> null
        }
        val body = reply?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun login(form: Map<String, String>): JsonObject {
        val user = users.find { it["username"].asString == form["username"] && it["password"].asString == form["password"] }
            ?: return reply(401, "Invalid user name or password", false)
        val authKey = UUID.randomUUID().toString()
        sessions[authKey] = user["id"].asString
        val answer = reply(200, "Login successful", true)
        answer.add("user", profile(user).apply { addProperty("auth_key", authKey) })
        return answer
    }

    private fun signedIn(call: String, form: Map<String, String>): JsonObject {
        val user = users.find { it["id"].asString == form["user_id"] && sessions[form["auth_key"]] == form["user_id"] }
            ?: return reply(401, "Your login session is over", false)
        val day = day(user["id"].asString)
        val point = listOf("lat", "long", "area", "address").associateWith { form[it].orEmpty() }
        return when {
            call == "get_profile" -> reply(200, "Profile", true).apply { add("android", android); add("user", profile(user)) }
            call == "track" -> reply(200, "Location saved", true).also { tracks.add(point + ("user_id" to user["id"].asString)) }
            call == "check_in" && day.checkIn != null -> reply(400, "You have already checked in today", true)
            call == "check_in" -> reply(200, "Checked in", true).also { day.checkIn = point }
            day.checkIn == null -> reply(400, "Check in first", true)
            day.checkOut != null -> reply(400, "You have already checked out today", true)
            else -> reply(200, "Checked out", true).also { day.checkOut = point }
        }
    }

    private fun profile(user: JsonObject): JsonObject {
        val profile = user.deepCopy()
        profile.remove("password")
        val day = day(user["id"].asString)
        profile.addProperty("check_in", day.checkIn != null)
        profile.addProperty("check_out", day.checkOut != null)
        return profile
    }

    private fun reply(status: Int, message: String, userLogin: Boolean): JsonObject {
        val common = JsonObject()
        common.addProperty("status", status)
        common.addProperty("message", message)
        common.addProperty("user_login", userLogin)
        return JsonObject().apply { add("common", common) }
    }
}

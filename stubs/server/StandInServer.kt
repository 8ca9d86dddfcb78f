// Stand-in server for this machine: serves the init config, the guides and the account API that the app's settings
// (res/values/settings.xml: init_config_url, account_api_url) point at, from the files in stubs/server/data.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Routes:
 * - GET /init/prod/app_init.json: data/app_init.json
 * - GET /guides/<file>, GET /pages/<file>: the file of that name in data/guides or data/pages
 * - POST /account/login: {email, password, company_code, is_public} checked against data/users.json;
 *   answers HTTP 200 with {"user": {...}, "user_result": "success"} or {"user_result": "<error code>"}
 * - POST /account/users/<id>/public: {"is_public": bool}; keeps the flag while the server runs and
 *   answers the updated user
 * Anything else is 404.
 */
object StandInServer {

    val defaultPort: Int = System.getProperty("standin.port")?.toIntOrNull() ?: 8089

    private val gson = Gson()

    private val publicPath = Regex("/account/users/([^/]+)/public")

    /**
     * Listens on the loopback address; each server keeps its own public flags.
     */
    fun start(port: Int = defaultPort, dataDir: File = File("stubs/server/data")): HttpServer {
        val publicFlags = HashMap<String, Boolean>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            // Without an executor the server handles one exchange at a time, so the map needs no lock.
            try {
                handle(exchange, dataDir, publicFlags)
            } catch (e: Exception) {
                respond(exchange, 500, "text/plain", e.toString().toByteArray())
            } finally {
                exchange.close()
            }
        }
        server.start()
        return server
    }

    private fun handle(exchange: HttpExchange, dataDir: File, publicFlags: MutableMap<String, Boolean>) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val publicMatch = publicPath.matchEntire(path)
        when {
            method == "GET" && path == "/init/prod/app_init.json" ->
                sendFile(exchange, File(dataDir, "app_init.json"))
            method == "GET" && (path.startsWith("/guides/") || path.startsWith("/pages/")) -> {
                val name = path.substringAfterLast('/')
                // One plain file name only, so nothing outside the folder can be reached.
                if (name.isEmpty() || name.startsWith(".") || path.count { it == '/' } != 2) {
                    notFound(exchange)
                } else {
                    sendFile(exchange, File(File(dataDir, path.substring(1).substringBefore('/')), name))
                }
            }
            method == "POST" && path == "/account/login" -> {
                val request = readJson(exchange)
                val entry = users(dataDir).firstOrNull { it.text("email").equals(request.text("email"), ignoreCase = true) }
                // Checked in this order; a user without company_code accepts any code.
                val result = when {
                    entry == null -> "unknown_email"
                    entry.text("password") != request.text("password") -> "wrong_password"
                    entry.has("company_code") && entry.text("company_code") != request.text("company_code") -> "invalid_company_code"
                    entry.has("result") -> entry.text("result")
                    else -> "success"
                }
                val answer = JsonObject()
                if (result == "success") {
                    answer.add("user", userOf(entry!!, publicFlags))
                }
                answer.addProperty("user_result", result)
                sendJson(exchange, answer)
            }
            method == "POST" && publicMatch != null -> {
                val id = publicMatch.groupValues[1]
                val entry = users(dataDir).firstOrNull { it.getAsJsonObject("user").get("id").asString == id }
                if (entry == null) {
                    notFound(exchange)
                } else {
                    publicFlags[id] = readJson(exchange).get("is_public").asBoolean
                    sendJson(exchange, userOf(entry, publicFlags))
                }
            }
            else -> notFound(exchange)
        }
    }

    // A missing or null member reads as "".
    private fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun users(dataDir: File): List<JsonObject> =
        gson.fromJson(File(dataDir, "users.json").readText(), JsonArray::class.java).map { it.asJsonObject }

    // The user of an entry, with the public flag set through this server if any.
    private fun userOf(entry: JsonObject, publicFlags: Map<String, Boolean>): JsonObject {
        val user = entry.getAsJsonObject("user").deepCopy()
        publicFlags[user.get("id").asString]?.let { user.addProperty("is_public", it) }
        return user
    }

    private fun readJson(exchange: HttpExchange): JsonObject =
        gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()

    private fun sendJson(exchange: HttpExchange, json: JsonObject) =
        respond(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).toByteArray())

    private fun sendFile(exchange: HttpExchange, file: File) {
        if (!file.isFile) {
            return notFound(exchange)
        }
        val type = when (file.extension) {
            "json" -> "application/json; charset=utf-8"
            "pdf" -> "application/pdf"
            "html" -> "text/html; charset=utf-8"
            else -> "application/octet-stream"
        }
        respond(exchange, 200, type, file.readBytes())
    }

    private fun notFound(exchange: HttpExchange) =
        respond(exchange, 404, "text/plain", "Not found".toByteArray())

    private fun respond(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /**
     * Arguments, both optional: the port, then the data folder.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.getOrNull(0)?.toInt() ?: defaultPort
        val dataDir = File(args.getOrNull(1) ?: "stubs/server/data")
        start(port, dataDir)
        println("Stand-in server on http://localhost:$port/ serving ${dataDir.absolutePath}")
    }
}

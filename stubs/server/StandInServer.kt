// Stand-in server for the app's settings (res/values/settings.xml): the init config, guides and account API.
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
 * GET /init/prod/app_init.json and /guides/<file> from stubs/server/data; /pages/<name> a page naming it.
 * POST /account/login checks data/users.json and answers {"user", "user_result"}; a success and POST
 * /account/users/<id>/public {"is_public"} keep the flag while this server runs, and answer the user.
 */
object StandInServer {

    private val gson = Gson()
    private val dataDir = File("stubs/server/data")

    fun start(port: Int = System.getProperty("standin.port")?.toIntOrNull() ?: 8089): HttpServer {
        val publicFlags = HashMap<String, Boolean>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange, publicFlags)
            } catch (e: Exception) {
                respond(exchange, 500, e.toString())
            } finally {
                exchange.close()
            }
        }
        server.start()
        return server
    }

    private fun handle(exchange: HttpExchange, publicFlags: MutableMap<String, Boolean>) {
        val path = exchange.requestURI.path
        val users = gson.fromJson(File(dataDir, "users.json").readText(), JsonArray::class.java).map { it.asJsonObject }
        val publicId = Regex("/account/users/(\\w+)/public").matchEntire(path)?.groupValues?.get(1)
        val file = File(dataDir, path.removePrefix("/init/prod"))
        when {
            path.matches(Regex("/(init/prod/app_init.json|guides/\\w+\\.\\w+)")) && file.isFile ->
                respond(exchange, 200, file.readBytes(), if (file.extension == "pdf") "application/pdf" else "application/json")
            path.matches(Regex("/pages/[\\w.]+")) ->
                respond(exchange, 200, "<html><body><h1>${path.substring(7)}</h1></body></html>", "text/html")
            path == "/account/login" -> {
                val request = readJson(exchange)
                val entry = users.firstOrNull { it.text("email").equals(request.text("email"), ignoreCase = true) }
                val result = when {
                    entry == null -> "unknown_email"
                    entry.text("password") != request.text("password") -> "wrong_password"
                    entry.text("company_code") != request.text("company_code") -> "invalid_company_code"
                    else -> entry.text("result").ifEmpty { "success" }
                }
                val answer = JsonObject()
                if (result == "success") {
                    publicFlags[entry!!.getAsJsonObject("user").text("id")] = request.get("is_public").asBoolean
                    answer.add("user", userOf(entry, publicFlags))
                }
                answer.addProperty("user_result", result)
                respond(exchange, 200, gson.toJson(answer), "application/json")
            }
            publicId != null -> {
                val entry = users.firstOrNull { it.getAsJsonObject("user")?.get("id")?.asString == publicId }
                    ?: return respond(exchange, 404, "Not found")
                publicFlags[publicId] = readJson(exchange).get("is_public").asBoolean
                respond(exchange, 200, gson.toJson(userOf(entry, publicFlags)), "application/json")
            }
            else -> respond(exchange, 404, "Not found")
        }
    }

    // A missing member reads as "".
    private fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun userOf(entry: JsonObject, publicFlags: Map<String, Boolean>): JsonObject =
        entry.getAsJsonObject("user").deepCopy().apply {
            publicFlags[get("id").asString]?.let { addProperty("is_public", it) }
        }

    private fun readJson(exchange: HttpExchange): JsonObject =
        gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()

    private fun respond(exchange: HttpExchange, status: Int, body: String, type: String = "text/plain") =
        respond(exchange, status, body.toByteArray(), "$type; charset=utf-8")

    private fun respond(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Stand-in server on http://localhost:8089/ (or -Dstandin.port), serving ${dataDir.absolutePath}")
    }
}

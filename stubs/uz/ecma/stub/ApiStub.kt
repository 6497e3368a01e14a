/*
 * Stand-in for the app's API server, which can't be had here: a JDK HttpServer on this machine that
 * serves what stubs/api-data.json holds. GET /<key> answers that key's value; for a list, only the
 * items whose fields equal every query parameter (GET /services?categoryId=1). POST /token keeps
 * the posted token and answers it with an id. Tests and the start command run it in-process.
 */
package uz.ecma.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

object ApiStub {
    private var server: HttpServer? = null

    /** What is served; tests may change it. */
    lateinit var data: JsonObject

    /** The tokens posted so far. */
    val tokens = CopyOnWriteArrayList<String>()

    /** The paths asked for so far. */
    val requests = CopyOnWriteArrayList<String>()

    /** Serves on [port] of this machine, once; every call loads the data file anew and forgets the rest. */
    @Synchronized
    fun start(port: Int) {
        data = JsonParser().parse(File("stubs/api-data.json").readText()).asJsonObject
        tokens.clear()
        requests.clear()
        if (server == null)
            server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
    }

    private fun handle(exchange: HttpExchange) {
        val key = exchange.requestURI.path.trim('/')
        requests.add(key)
        val (status, body) = when {
            exchange.requestMethod == "POST" && key == "token" -> {
                val token = JsonParser().parse(InputStreamReader(exchange.requestBody)).asJsonObject["token"].asString
                tokens.add(token)
                200 to JsonObject().apply {
                    addProperty("id", tokens.size)
                    addProperty("token", token)
                }
            }
            data.has(key) -> 200 to filter(data[key], query(exchange.requestURI.rawQuery))
            else -> 404 to JsonPrimitive("no such path: $key")
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(raw: String?) = raw.orEmpty().split('&').filter { '=' in it }.associate {
        val (name, value) = it.split('=', limit = 2)
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun filter(element: JsonElement, query: Map<String, String>): JsonElement {
        if (!element.isJsonArray) return element
        val result = JsonArray()
        element.asJsonArray.filter { item -> query.all { (name, value) -> item.asJsonObject[name]?.asString == value } }
            .forEach { result.add(it) }
        return result
    }
}

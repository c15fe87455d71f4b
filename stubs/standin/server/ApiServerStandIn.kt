// Stands in for the app's API server (ApiService), which can't be had here: serves its endpoints from data.json and the files beside it.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max

/**
 * A loopback HTTP server answering every ApiService endpoint as the beans expect.
 * data.json is read on each request; pack_file paths in it are answered as absolute URLs on this server,
 * image paths stay relative (the app prefixes them with SERVER_URL). Any other path is a file under dataDir.
 */
class ApiServerStandIn(private val dataDir: File = File("stubs/standin/server")) {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var baseUrl = ""
    private val macs = CopyOnWriteArrayList<String>()
    private val sns = CopyOnWriteArrayList<String>()

    /** mac_addr of each saveSnNumber call, in order of arrival. */
    val savedMacs: List<String> get() = macs.toList()

    /** sn_number of each saveSnNumber call that sent one, in order of arrival. */
    val savedSns: List<String> get() = sns.toList()

    /** Starts on a free port of 127.0.0.1 and returns the base URL "http://127.0.0.1:PORT/". */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        executor = Executors.newCachedThreadPool().also { s.executor = it }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private fun handle(ex: HttpExchange) = ex.use {
        val path = ex.requestURI.path
        val query = parseQuery(ex.requestURI.rawQuery)
        val data = JsonParser().parse(File(dataDir, "data.json").readText()).asJsonObject
        val policies = data.getAsJsonObject("policies")
        val body: JsonElement? = when (path) {
            "/index/api/kelaixin" -> JsonObject().apply { addProperty("status", 1); addProperty("msg", "ok") }
            "/api/common/checkVersion" ->
                answer(data.getAsJsonObject("app_versions")[query["platform"] ?: "android"]?.let(::withPackUrl))
            "/api/common/checkEarVersion" -> {
                val firmware = data.getAsJsonObject("firmware")
                val lang = query["lang"] ?: "en"
                answer(withPackUrl(firmware[lang] ?: firmware[lang.take(2)] ?: firmware["en"]))
            }
            "/api/about_us/getTermsContent" -> answer(content(policies["terms"]))
            "/api/about_us/getProtocolContent" -> answer(content(policies["protocol"]))
            "/api/about_us/getLicenceContent" -> answer(content(policies["licence"]))
            "/api/about_us/getSaleInfo" -> answer(data["sale_info"])
            "/api/product_manuals/getProductManuals" ->
                answer(data.getAsJsonArray("products").firstOrNull { it.asJsonObject["name"].asString == query["name"] })
            "/api/product_manuals/getProductManualsList" ->
                answer(page(data.getAsJsonArray("products"), query["page"]?.toInt() ?: 1, query["per_page"]?.toInt() ?: 10))
            "/api/common/saveSnNumber" -> {
                query["mac_addr"]?.let(macs::add)
                query["sn_number"]?.let(sns::add)
                answer(JsonObject())
            }
            else -> null
        }
        if (body != null) send(ex, 200, "application/json; charset=utf-8", body.toString().toByteArray())
        else serveFile(ex, File(dataDir, path.removePrefix("/")))
    }

    /** ApiResponse: code 1 with the data, or code 0 with null data when there is none. */
    private fun answer(data: JsonElement?) = JsonObject().apply {
        addProperty("code", if (data != null) 1 else 0)
        addProperty("msg", if (data != null) "success" else "not found")
        add("data", data ?: JsonNull.INSTANCE)
    }

    private fun content(html: JsonElement) = JsonObject().apply { add("content", html) }

    private fun withPackUrl(entry: JsonElement) = entry.asJsonObject.deepCopy().apply {
        addProperty("pack_file", baseUrl + get("pack_file").asString)
    }

    private fun page(products: JsonArray, page: Int, perPage: Int) = JsonObject().apply {
        val items = products.map { p ->
            JsonObject().apply { listOf("id", "name", "image").forEach { add(it, p.asJsonObject[it]) } }
        }
        addProperty("page", page)
        addProperty("per_page", perPage)
        addProperty("current_page", page)
        addProperty("last_page", max(1, (items.size + perPage - 1) / perPage))
        add("data", JsonArray().apply { items.drop((page - 1) * perPage).take(perPage).forEach { add(it) } })
    }

    private fun serveFile(ex: HttpExchange, file: File) {
        if (!file.isFile) return ex.sendResponseHeaders(404, -1)
        val type = when (file.extension) {
            "png" -> "image/png"
            "apk" -> "application/vnd.android.package-archive"
            else -> "application/octet-stream"
        }
        if (ex.requestMethod == "HEAD") {
            ex.responseHeaders.set("Content-Type", type)
            ex.responseHeaders.set("Content-Length", file.length().toString())
            ex.sendResponseHeaders(200, -1)
        } else send(ex, 200, type, file.readBytes())
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
}

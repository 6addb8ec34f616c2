/*
 * Stand-in for the MiroZa wallpaper API, for tests and local runs only (not part of the app).
 * It serves every endpoint of MiroZaApi from the catalogue in stubs/catalogue.json, keeps
 * hearts per X-Device-Id, counts downloads and battle wins, records reports, and serves
 * /media/RRGGBB.png as a solid-colour PNG. It listens on 127.0.0.1 at the port it is given.
 */
package com.miroza.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class MiroZaStubServer private constructor(catalogue: File, port: Int) {
    private val data = JsonParser.parseString(catalogue.readText()).asJsonObject
    private val wallpapers: List<JsonObject> = data.getAsJsonArray("wallpapers").map { it.asJsonObject }
    private val hearts = mutableMapOf<String, MutableSet<Int>>()
    /** Reports received, as (wallpaper id, reason). */
    val reports = mutableListOf<Pair<Int, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                send(ex, 500, JsonObject().apply { addProperty("error", e.toString()) })
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimEnd('/')
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val device = ex.requestHeaders.getFirst("X-Device-Id").orEmpty()
        val post = ex.requestMethod == "POST"
        val parts = path.removePrefix("/api/v1/").split("/")
        if (path.startsWith("/media/")) return sendPng(ex, path.removePrefix("/media/").removeSuffix(".png"), query)
        if (!path.startsWith("/api/v1/")) return send(ex, 404, error("not found"))
        val body: JsonElement = when {
            parts == listOf("home") -> home(device)
            parts == listOf("categories") -> obj("items" to categories())
            parts == listOf("wallpapers") && !post -> page(filter(query, device), query)
            parts == listOf("wallpapers", "random") -> view(wallpapers.random(), device)
            parts.size == 2 && parts[0] == "wallpapers" -> byId(parts[1])?.let { view(it, device) } ?: return send(ex, 404, error("no such wallpaper"))
            parts.size == 3 && parts[0] == "wallpapers" -> {
                val wp = byId(parts[1]) ?: return send(ex, 404, error("no such wallpaper"))
                val id = wp["id"].asInt
                when (parts[2]) {
                    "similar" -> obj("items" to array(similar(wp).map { view(it, device) }))
                    "download" -> {
                        bump(wp, "downloadsCount", 1)
                        obj("id" to id, "downloadsCount" to wp["downloadsCount"].asInt)
                    }
                    "heart" -> {
                        val mine = hearts.getOrPut(device) { mutableSetOf() }
                        val hearted = if (id in mine) { mine.remove(id); bump(wp, "heartsCount", -1); false } else { mine.add(id); bump(wp, "heartsCount", 1); true }
                        obj("id" to id, "isHearted" to hearted, "heartsCount" to wp["heartsCount"].asInt)
                    }
                    "report" -> {
                        val reason = JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject["reason"]?.asString.orEmpty()
                        if (reason.isBlank()) return send(ex, 400, error("reason is required"))
                        reports += id to reason
                        obj("reported" to true)
                    }
                    else -> return send(ex, 404, error("not found"))
                }
            }
            parts == listOf("for-you") -> forYou(device)
            parts == listOf("battle") -> obj("contenders" to array(wallpapers.shuffled().take(2).map { view(it, device) }))
            parts == listOf("battle", "vote") -> {
                val vote = JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject
                val winner = byId(vote["winnerId"].asString) ?: return send(ex, 404, error("no such wallpaper"))
                byId(vote["loserId"].asString) ?: return send(ex, 404, error("no such wallpaper"))
                bump(winner, "battleWins", 1)
                obj(
                    "voted" to true, "winnerId" to winner["id"].asInt,
                    "winnerBattleWins" to winner["battleWins"].asInt, "winnerHearts" to winner["heartsCount"].asInt,
                    "nextContenders" to array(wallpapers.shuffled().take(2).map { view(it, device) }),
                )
            }
            parts == listOf("swipe-deck") -> {
                val mine = hearts[device].orEmpty()
                obj("items" to array(wallpapers.filter { it["id"].asInt !in mine }.shuffled().take(20).map { view(it, device) }))
            }
            parts == listOf("favorites") -> {
                val mine = hearts[device].orEmpty()
                page(wallpapers.filter { it["id"].asInt in mine }.map { view(it, device) }, query)
            }
            parts == listOf("app-version") -> data["appVersion"]
            parts.size == 2 && parts[0] == "collections" -> {
                val col = data.getAsJsonArray("collections").map { it.asJsonObject }.firstOrNull { it["slug"].asString == parts[1] }
                    ?: return send(ex, 404, error("no such collection"))
                val ids = col.getAsJsonArray("wallpaperIds").map { it.asInt }
                obj("collection" to collection(col), "items" to array(ids.mapNotNull { byId(it.toString()) }.map { view(it, device) }))
            }
            else -> return send(ex, 404, error("not found"))
        }
        send(ex, 200, body)
    }

    private fun home(device: String): JsonObject {
        val all = wallpapers.map { view(it, device) }
        return obj(
            "announcement" to data["announcement"], "spotlightPopup" to data["spotlightPopup"],
            "wallpaperOfTheDay" to all.maxBy { it["heartsCount"].asInt },
            "featured" to array(all.filter { it["isFeatured"].asBoolean }),
            "trending" to array(all.sortedByDescending { it["heartsCount"].asInt }.take(10)),
            "latest" to array(all.sortedByDescending { it["createdAt"].asString }.take(10)),
            "categories" to categories(),
            "collections" to array(data.getAsJsonArray("collections").map { collection(it.asJsonObject) }),
        )
    }

    private fun forYou(device: String): JsonObject {
        val mine = hearts[device].orEmpty()
        if (mine.isEmpty()) return obj("personalized" to false, "items" to array(wallpapers.sortedByDescending { it["heartsCount"].asInt }.take(10).map { view(it, device) }))
        val liked = wallpapers.filter { it["id"].asInt in mine }.map { it["categorySlug"].asString }.toSet()
        return obj("personalized" to true, "items" to array(wallpapers.filter { it["categorySlug"].asString in liked && it["id"].asInt !in mine }.map { view(it, device) }))
    }

    private fun filter(q: Map<String, String>, device: String): List<JsonObject> {
        var list = wallpapers.map { view(it, device) }
        q["category"]?.let { c -> list = list.filter { it["categorySlug"].asString == c } }
        q["featured"]?.let { f -> list = list.filter { it["isFeatured"].asBoolean == f.toBoolean() } }
        q["color"]?.let { c -> list = list.filter { it["colorFamily"].asString == c } }
        q["tag"]?.let { t -> list = list.filter { w -> w.getAsJsonArray("tags").any { it.asString == t } } }
        q["q"]?.lowercase()?.let { term ->
            list = list.filter { w ->
                w["title"].asString.lowercase().contains(term) || w["categoryName"].asString.lowercase().contains(term) ||
                    w.getAsJsonArray("tags").any { it.asString.lowercase().contains(term) }
            }
        }
        return when (q["sort"]) {
            "hearts" -> list.sortedByDescending { it["heartsCount"].asInt }
            "latest" -> list.sortedByDescending { it["createdAt"].asString }
            "downloads" -> list.sortedByDescending { it["downloadsCount"].asInt }
            else -> list.sortedByDescending { it["isFeatured"].asBoolean }
        }
    }

    private fun page(list: List<JsonObject>, q: Map<String, String>): JsonObject {
        val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = q["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 24
        val items = list.drop((page - 1) * limit).take(limit)
        return obj("items" to array(items), "page" to page, "limit" to limit, "total" to list.size, "hasMore" to (page * limit < list.size))
    }

    private fun similar(wp: JsonObject): List<JsonObject> {
        val tags = wp.getAsJsonArray("tags").map { it.asString }.toSet()
        return wallpapers.filter { it !== wp && (it["categoryId"] == wp["categoryId"] || it.getAsJsonArray("tags").any { t -> t.asString in tags }) }.take(8)
    }

    private fun categories() = array(data.getAsJsonArray("categories").map { c ->
        c.asJsonObject.deepCopy().apply { addProperty("wallpaperCount", wallpapers.count { it["categoryId"] == this["id"] }) }
    })

    private fun collection(c: JsonObject) = c.deepCopy().apply {
        addProperty("wallpaperCount", getAsJsonArray("wallpaperIds").size()); remove("wallpaperIds")
    }

    private fun view(wp: JsonObject, device: String) = wp.deepCopy().apply { addProperty("isHearted", wp["id"].asInt in hearts[device].orEmpty()) }

    private fun byId(id: String) = wallpapers.firstOrNull { it["id"].asString == id }

    private fun bump(wp: JsonObject, field: String, by: Int) = wp.addProperty(field, (wp[field].asInt + by).coerceAtLeast(0))

    private fun error(message: String) = obj("error" to message)

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun obj(vararg fields: Pair<String, Any?>) = JsonObject().apply {
        fields.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }

    private fun send(ex: HttpExchange, status: Int, body: JsonElement) {
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun sendPng(ex: HttpExchange, hex: String, q: Map<String, String>) {
        val rgb = hex.toIntOrNull(16) ?: return send(ex, 404, error("not a colour"))
        val w = q["w"]?.toIntOrNull()?.coerceIn(1, 1080) ?: 540
        val h = q["h"]?.toIntOrNull()?.coerceIn(1, 2400) ?: 1200
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(rgb)
        g.fillRect(0, 0, w, h)
        g.dispose()
        val bytes = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        private val gson = Gson()

        /** Starts the server on 127.0.0.1:[port] with the catalogue at [catalogue]. */
        fun start(port: Int, catalogue: File = File("stubs/catalogue.json")) = MiroZaStubServer(catalogue, port)

        @JvmStatic
        fun main(args: Array<String>) {
            start(args.firstOrNull()?.toInt() ?: 8765)
            println("MiroZa stub API on http://127.0.0.1:${args.firstOrNull() ?: 8765}")
        }
    }
}

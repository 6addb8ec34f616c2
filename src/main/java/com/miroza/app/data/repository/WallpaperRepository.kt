/*
 * Wraps the MiroZaApi client so that callers receive wallpapers, categories, collections, the
 * home feed, battle contenders and version info with their media URLs already passed through
 * ApiClient.resolveMediaUrl. Each public suspend method calls one API endpoint and then rebuilds
 * the response with copy, mapping each list through the private withFullUrls extensions. The
 * repository keeps no state beyond the api reference, so its methods may be called in any order.
 */
package com.miroza.app.data.repository

import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.BattleVoteRequest
import com.miroza.app.data.model.BattleVoteResponse
import com.miroza.app.data.model.Category
import com.miroza.app.data.model.Collection
import com.miroza.app.data.model.CollectionDetailResponse
import com.miroza.app.data.model.HeartToggleResponse
import com.miroza.app.data.model.HomeResponse
import com.miroza.app.data.model.PaginatedWallpapers
import com.miroza.app.data.model.ReportRequest
import com.miroza.app.data.model.Wallpaper
import com.miroza.app.data.remote.ApiClient
import com.miroza.app.data.remote.MiroZaApi

/**
 * An exception thrown by api reaches the caller from every method except recordDownload, which
 * wraps its call in runCatching.
 */
class WallpaperRepository(private val api: MiroZaApi) {

    /** Resolve relative media URLs from the API to absolute URLs. */
    private fun Wallpaper.withFullUrls() = copy(
        imageUrl = ApiClient.resolveMediaUrl(imageUrl),
        thumbUrl = ApiClient.resolveMediaUrl(thumbUrl),
        pairWallpaper = pairWallpaper?.copy(
            imageUrl = ApiClient.resolveMediaUrl(pairWallpaper.imageUrl),
            thumbUrl = ApiClient.resolveMediaUrl(pairWallpaper.thumbUrl),
        ),
    )

    /**
     * Category and Collection rewrite only coverUrl and copy every other field as returned.
     */
    private fun Category.withFullUrls() = copy(coverUrl = ApiClient.resolveMediaUrl(coverUrl))

    private fun Collection.withFullUrls() = copy(coverUrl = ApiClient.resolveMediaUrl(coverUrl))

    /**
     * A null spotlightPopup or wallpaperOfTheDay stays null, and an empty list stays empty.
     */
    suspend fun getHome(): HomeResponse {
        val raw = api.getHome()
        return raw.copy(
            spotlightPopup = raw.spotlightPopup?.copy(
                imageUrl = ApiClient.resolveMediaUrl(raw.spotlightPopup.imageUrl),
            ),
            wallpaperOfTheDay = raw.wallpaperOfTheDay?.withFullUrls(),
            featured = raw.featured.map { it.withFullUrls() },
            trending = raw.trending.map { it.withFullUrls() },
            latest = raw.latest.map { it.withFullUrls() },
            categories = raw.categories.map { it.withFullUrls() },
            collections = raw.collections.map { it.withFullUrls() },
        )
    }

    suspend fun getCategories(): List<Category> =
        api.getCategories().items.map { it.withFullUrls() }

    /**
     * Both the collection's cover and every item's URLs are resolved, so list thumbnails and the
     * header load from the same base.
     */
    suspend fun getCollectionDetail(slug: String): CollectionDetailResponse {
        val res = api.getCollectionDetail(slug)
        return res.copy(
            collection = res.collection.withFullUrls(),
            items = res.items.map { it.withFullUrls() },
        )
    }

    suspend fun getRandomWallpaper(): Wallpaper =
        api.getRandomWallpaper().withFullUrls()

    suspend fun getForYou(): List<Wallpaper> =
        api.getForYou().items.map { it.withFullUrls() }

    suspend fun getSwipeDeck(): List<Wallpaper> =
        api.getSwipeDeck().items.map { it.withFullUrls() }

    /**
     * Arguments are forwarded in order to the API. Only items is rewritten, so paging fields come
     * back exactly as the API sent them.
     */
    suspend fun getWallpapers(
        category: String? = null,
        featured: Boolean? = null,
        sort: String? = "featured",
        query: String? = null,
        tag: String? = null,
        color: String? = null,
        page: Int = 1,
        limit: Int = 24,
    ): PaginatedWallpapers {
        val res = api.getWallpapers(category, featured, sort, query, tag, color, page, limit)
        return res.copy(items = res.items.map { it.withFullUrls() })
    }

    suspend fun getWallpaper(id: Int): Wallpaper =
        api.getWallpaper(id).withFullUrls()

    suspend fun getSimilarWallpapers(id: Int): List<Wallpaper> =
        api.getSimilarWallpapers(id).items.map { it.withFullUrls() }

    /**
     * The response holds no media URLs here, so it is returned untouched.
     */
    suspend fun toggleHeart(id: Int): HeartToggleResponse = api.toggleHeart(id)

    /** Best-effort; failures are swallowed and never thrown. */
    suspend fun recordDownload(id: Int) {
        runCatching { api.recordDownload(id) }
    }

    /**
     * No runCatching is used here, so a failed report throws to the caller, unlike recordDownload.
     */
    suspend fun reportWallpaper(id: Int, reason: String) {
        api.reportWallpaper(id, ReportRequest(reason))
    }

    suspend fun getFavorites(page: Int = 1): PaginatedWallpapers {
        val res = api.getFavorites(page)
        return res.copy(items = res.items.map { it.withFullUrls() })
    }

    suspend fun getAppVersion(): AppVersionInfo {
        val v = api.getAppVersion()
        // Only downloadUrl is resolved, so a relative link from the server becomes an absolute one
        // before download.
        return v.copy(downloadUrl = ApiClient.resolveMediaUrl(v.downloadUrl))
    }

    suspend fun getBattle(): List<Wallpaper> = api.getBattle().contenders.map { it.withFullUrls() }

    suspend fun voteBattle(winnerId: Int, loserId: Int): BattleVoteResponse {
        val res = api.voteBattle(BattleVoteRequest(winnerId, loserId))
        // The next round's contenders are resolved the same way as in getBattle, so each later
        // round's images load like the first round's.
        return res.copy(nextContenders = res.nextContenders.map { it.withFullUrls() })
    }
}

/*
 * Declares the HTTP endpoints of the wallpaper API as Retrofit suspend functions, which
 * ApiClient.create turns into a working implementation. Every path is relative with no leading
 * slash, so each is appended to the base URL's path; responses are parsed by Gson into the model
 * classes, and @Path ids and slugs are inserted into the URL.
 */
package com.miroza.app.data.remote

import com.miroza.app.data.model.AppVersionInfo
import com.miroza.app.data.model.BattleResponse
import com.miroza.app.data.model.BattleVoteRequest
import com.miroza.app.data.model.BattleVoteResponse
import com.miroza.app.data.model.CategoriesResponse
import com.miroza.app.data.model.CollectionDetailResponse
import com.miroza.app.data.model.DownloadCountResponse
import com.miroza.app.data.model.ForYouResponse
import com.miroza.app.data.model.HeartToggleResponse
import com.miroza.app.data.model.HomeResponse
import com.miroza.app.data.model.PaginatedWallpapers
import com.miroza.app.data.model.ReportRequest
import com.miroza.app.data.model.ReportResponse
import com.miroza.app.data.model.SimilarWallpapersResponse
import com.miroza.app.data.model.Wallpaper
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MiroZaApi {

    @GET("api/v1/home")
    suspend fun getHome(): HomeResponse

    @GET("api/v1/categories")
    suspend fun getCategories(): CategoriesResponse

    @GET("api/v1/wallpapers")
    suspend fun getWallpapers(
        @Query("category") category: String? = null,
        @Query("featured") featured: Boolean? = null,
        @Query("sort") sort: String? = "featured",
        @Query("q") query: String? = null,
        @Query("tag") tag: String? = null,
        @Query("color") color: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 24
    ): PaginatedWallpapers

    @GET("api/v1/wallpapers/{id}")
    suspend fun getWallpaper(@Path("id") id: Int): Wallpaper

    @GET("api/v1/wallpapers/random")
    suspend fun getRandomWallpaper(): Wallpaper

    @GET("api/v1/wallpapers/{id}/similar")
    suspend fun getSimilarWallpapers(@Path("id") id: Int): SimilarWallpapersResponse

    @GET("api/v1/for-you")
    suspend fun getForYou(): ForYouResponse

    @GET("api/v1/battle")
    suspend fun getBattle(): BattleResponse

    @POST("api/v1/battle/vote")
    suspend fun voteBattle(@Body body: BattleVoteRequest): BattleVoteResponse

    /**
     * The swipe deck is parsed into the same response type as the similar-wallpapers endpoint.
     */
    @GET("api/v1/swipe-deck")
    suspend fun getSwipeDeck(): SimilarWallpapersResponse

    @GET("api/v1/favorites")
    suspend fun getFavorites(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 40
    ): PaginatedWallpapers

    @GET("api/v1/app-version")
    suspend fun getAppVersion(): AppVersionInfo

    @GET("api/v1/collections/{slug}")
    suspend fun getCollectionDetail(@Path("slug") slug: String): CollectionDetailResponse

    /**
     * These two POSTs send no request body; only the id in the path identifies the wallpaper.
     */
    @POST("api/v1/wallpapers/{id}/download")
    suspend fun recordDownload(@Path("id") id: Int): DownloadCountResponse

    @POST("api/v1/wallpapers/{id}/heart")
    suspend fun toggleHeart(@Path("id") id: Int): HeartToggleResponse

    /**
     * Unlike the other wallpaper POSTs, reporting sends a JSON body that Gson builds from
     * ReportRequest.
     */
    @POST("api/v1/wallpapers/{id}/report")
    suspend fun reportWallpaper(
        @Path("id") id: Int,
        @Body body: ReportRequest
    ): ReportResponse
}

/*
 * Wraps a JacksonRequest in a manual cache layer. Volley's built-in caching is switched off, and
 * each parsed response that has a cache entry is written to the supplied Cache under cacheKey. On
 * a network error, a cached entry that has not expired is parsed again and delivered as a success.
 * Otherwise the error goes on to the caller's listener. A factory builds the request, because the
 * error listener must refer back to the request being created.
 */
package ie.brisavia.feed

import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import ie.brisavia.net.JacksonRequest

/**
 * The constructor is private so instances come from newFeedRequest. There, errorListener is a
 * wrapper that calls handleErrorResponse, and originalErrorListener is the caller's own listener.
 */
class FeedRequest<T> private constructor(
    type: Int,
    url: String,
    body: T,
    listener: JacksonRequest.JacksonRequestListener<T>,
    errorListener: Response.ErrorListener,
    private val originalErrorListener: Response.ErrorListener,
    clazz: Class<T>,
    private val cache: Cache
) : JacksonRequest<T>(type, url, body, listener, errorListener, clazz) {

    init {
        // Caching is done by hand: parseNetworkResponse writes to the cache field, and
        // handleErrorResponse reads it back.
        setShouldCache(false)
    }

    /**
     * Three cases reach the caller's error listener: no entry, an expired entry, or an entry that
     * fails to parse. Only a fresh entry that parses is delivered as a result.
     */
    internal fun handleErrorResponse(error: VolleyError?) {
        val entry = cache.get(cacheKey)
        if (entry != null) {
            if (entry.isExpired) {
                originalErrorListener.onErrorResponse(error)
            } else {
                // Calls the superclass parser directly, so reading from the cache does not write
                // the same entry back through the override below.
                val response =
                    super.parseNetworkResponse(NetworkResponse(entry.data, entry.responseHeaders))
                if (response.isSuccess) {
                    mCacheHit = true
                    deliverResponse(response.result)
                } else {
                    originalErrorListener.onErrorResponse(error)
                }
            }
        } else {
            originalErrorListener.onErrorResponse(error)
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        val result = super.parseNetworkResponse(response)
        // Only results for which the parent produced a cache entry are stored, replacing any
        // earlier entry under the same key.
        if (result.cacheEntry != null) {
            cache.put(cacheKey, result.cacheEntry)
        }
        return result
    }

    companion object {
        fun <T> newFeedRequest(
            method: Int,
            url: String,
            requestBody: T,
            listener: JacksonRequest.JacksonRequestListener<T>,
            errorListener: Response.ErrorListener,
            clazz: Class<T>,
            cache: Cache
        ): FeedRequest<T> {
            // Declared as a nullable var so the anonymous listener can capture it before the
            // request exists; while it is still null, the safe call does nothing.
            var request: FeedRequest<T>? = null
            val ourErrorListener: Response.ErrorListener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    request?.handleErrorResponse(error)
                }
            }
            request = FeedRequest(
                method,
                url,
                requestBody,
                listener,
                ourErrorListener,
                errorListener,
                clazz,
                cache
            )
            return request
        }
    }
}

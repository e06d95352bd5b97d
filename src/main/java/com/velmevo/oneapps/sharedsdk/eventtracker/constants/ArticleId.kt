/*
 * Wraps an optional article id and exposes it lowercased after passing it through NonBlankString.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

@JvmInline
value class ArticleId constructor(private val string: String?) {
    val value
        get() = NonBlankString(string).value?.lowercase()
    /**
     * A null value prints as the text "null".
     */
    override fun toString() = value.toString()
}

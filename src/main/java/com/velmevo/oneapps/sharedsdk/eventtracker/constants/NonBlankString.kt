package com.velmevo.oneapps.sharedsdk.eventtracker.constants

/**
 * Text that is neither null nor blank: [value] is the text, or null when it is blank.
 */
@JvmInline
value class NonBlankString(private val string: String?) {
    val value: String?
        get() = string?.takeIf { it.isNotBlank() }
}

/*
 * Checks that ArticleId lowercases its value, turns a blank string into a null value, and prints a
 * null id as "null".
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ArticleIdTest {
    @Test
    fun lowercasesAnIdAndReadsBlankAsNull() {
        assertEquals("abc-123", ArticleId("ABC-123").value)
        assertNull(ArticleId("  ").value)
        assertEquals("null", ArticleId(null).toString())
    }
}

package com.synevik.library.utils.views.input.text_return_strategy

import org.junit.Assert.assertEquals
import org.junit.Test

class TextReturnStrategyTest {

    @Test
    fun datePickedInTheInputIsSentAsTimestamp() {
        assertEquals("2024-03-07 00:00:00", DateTextReturnStrategy().format("03 / 07 / 2024"))
        assertEquals("", DateTextReturnStrategy().format("7th of March"))
        assertEquals("", DateTextReturnStrategy().format(null))
    }

    @Test
    fun floatDropsLeadingAndTrailingZeros() {
        val strategy = FloatTextReturnStrategy()
        assertEquals("7.5", strategy.format("007.50"))
        assertEquals("0.5", strategy.format(".50"))
        assertEquals("5", strategy.format("5."))
        assertEquals("0", strategy.format("000"))
        assertEquals("", strategy.format("  "))
    }

    @Test
    fun urlGetsHttpsOnlyWithoutScheme() {
        val strategy = UrlReturnStrategy()
        assertEquals("https://example.com", strategy.format("example.com"))
        assertEquals("http://example.com", strategy.format("http://example.com"))
        assertEquals("", strategy.format(null))
    }

    @Test
    fun rawKeepsTheTextAsTyped() {
        assertEquals("Hello, team", RawTextReturnStrategy().format("Hello, team"))
        assertEquals("", RawTextReturnStrategy().format(null))
    }
}

/*
 * Pins down Token.isExpired against the current clock: 60.5 s into a 60 s lifetime is still valid,
 * 61 s is expired, and a zero lifetime created now is not expired.
 */
package com.synevik.library.repository.storage.local.token

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TokenTest {
    @Test
    fun expiresOnlyOnceMoreWholeSecondsThanItsLifetimeHavePassed() {
        val now = System.currentTimeMillis()
        assertFalse(Token(token = "t", expiresIn = 60, createdAt = now - 60_500).isExpired)
        assertTrue(Token(token = "t", expiresIn = 60, createdAt = now - 61_000).isExpired)
        assertFalse(Token(token = "t", expiresIn = 0, createdAt = now).isExpired)
    }
}

/*
 * A single test: with every FirebaseApp cleared, an HLLorleVikModule built on an RnHost context
 * still has forceNativeCrash throw a RuntimeException whose message is Test Crash.
 */
package com.lorvovio.locall.misc

import com.google.firebase.FirebaseApp
import example.RnHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Nothing registers HLLorleVik; it is called directly. Unlike LorleVik, its forceNativeCrash needs no Crashlytics. */
@RunWith(RobolectricTestRunner::class)
class HLLorleVikModuleTest {
    @Test
    fun forceNativeCrashThrowsWithoutCrashlytics() {
        // Removes any Firebase app left by earlier tests in this JVM.
        FirebaseApp.clearInstancesForTest()
        val module = HLLorleVikModule(RnHost.reactContext(RuntimeEnvironment.getApplication()))
        assertEquals("Test Crash", assertThrows(RuntimeException::class.java) { module.forceNativeCrash() }.message)
    }
}

package com.lorlevik

import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LorleVikPackageTest {
    @Test
    fun packageYieldsTheModuleOnlyUnderItsName() {
        val ctx = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val pkg = LorleVikPackage()
        assertEquals("LorleVik", pkg.getModule("LorleVik", ctx)!!.name)
        assertNull(pkg.getModule("Other", ctx))
        val info = pkg.reactModuleInfoProvider.getReactModuleInfos()["LorleVik"]!!
        assertEquals(false, info.isTurboModule)
    }
}

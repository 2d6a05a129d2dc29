package com.synevik.library.utils.upload_download

import android.os.Looper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountingRequestBodyTest {

    @Test
    fun progressIsReportedPerChunkAsAPercentEndingAtOneHundred() {
        val bytes = ByteArray(5000) { it.toByte() }
        val progress = mutableListOf<Float>()
        val body = CountingRequestBody(bytes, bytes.toRequestBody("image/png".toMediaType())) { progress += it }
        val out = Buffer()
        body.writeTo(out)
        assertTrue(progress.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, progress.size)
        assertTrue(progress.all { it in 0f..100f })
        assertEquals(100f, progress.last())
        assertArrayEquals(bytes, out.readByteArray())
    }
}

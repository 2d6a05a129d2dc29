/*
 * Robolectric tests of the AndroidTextInput view manager. Each test creates a view with createView
 * on a ThemedReactContext over a set-up Activity, sometimes with props from RnHost.props, and
 * reads the text that RnHost.a11yText reports for it. Together they fix the reading order of
 * label, then hint or text, and show announceLabelFirst set to false turning that order off.
 */
package com.lorvovio.locall.textinput

import android.app.Activity
import com.facebook.react.uimanager.ThemedReactContext
import example.RnHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.shadows.ShadowArguments

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge"])
class RCTEditTextTest {
    private val ctx = RnHost.reactContext(RuntimeEnvironment.getApplication())
    private val manager = RnHost.viewManager("AndroidTextInput", ctx)
    private val themed = ThemedReactContext(ctx, Robolectric.buildActivity(Activity::class.java).setup().get())

    @Test
    fun managerCreatesAnRCTEditText() {
        assertEquals(RCTEditText::class.java, manager.createView(1, themed, null, null, null).javaClass)
    }

    @Test
    fun announceLabelFirstOffKeepsTheBaseText() {
        val input = manager.createView(1, themed, RnHost.props("announceLabelFirst", false), null, null) as RCTEditText
        input.contentDescription = "Name"
        input.setText("Ann")
        // With the prop off, only the text is read, without the description.
        assertEquals("Ann", RnHost.a11yText(input).toString())
    }

    @Test
    fun accessibilityTextReadsTheLabelFirst() {
        val input = manager.createView(1, themed, null, null, null) as RCTEditText
        input.contentDescription = "Name"
        input.hint = "Enter name"
        // Label and hint are joined by a comma and a space.
        assertEquals("Name, Enter name", RnHost.a11yText(input).toString())
        input.hint = "Name"
        // A hint equal to the label is not read twice.
        assertEquals("Name", RnHost.a11yText(input).toString())
        input.setText("Ann")
        // Entered text takes the hint's place after the label.
        assertEquals("Name, Ann", RnHost.a11yText(input).toString())
        // Reading the text leaves the field's own hint for when it is emptied.
        input.hint = "Enter name"
        RnHost.a11yText(input)
        input.setText("")
        assertEquals("Enter name", input.hint?.toString())
    }
}

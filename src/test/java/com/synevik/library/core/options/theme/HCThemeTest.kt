/*
 * Checks how the theme model is built, read and restored. The builder keeps the area objects it is
 * given by identity, gives defaults to the areas left out, and passes a custom main color into the
 * chat area. The color delegate turns an applied theme into a keyed color lookup: getOrNull
 * returns null for unset colors, while the indexer falls back to the main color resource. The last
 * two tests cover the Gson round trip the settings store uses, with invalidate run after fromJson.
 * They also cover mapping the older design theme classes into the current ones, with resource ids
 * resolved to colors.
 */
package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.synevik.library.R
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.core.options.design.HCMessageAreaTheme as LegacyMessageAreaTheme
import com.synevik.library.core.options.design.HCTheme as LegacyTheme
import com.synevik.library.core.options.design.HCToolbarAreaTheme as LegacyToolbarAreaTheme
import com.synevik.library.utils.theme_controller.HcColorDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HCThemeTest {
    /**
     * The Robolectric application supplies the resources that ContextCompat.getColor and the
     * delegate resolve.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun builderUsesEveryGivenAreaAndDefaultsTheOthers() {
        val chat = HCChatAreaTheme(backgroundColor = Color.BLACK)
        val message = HCMessageAreaTheme(backgroundColor = Color.BLACK)
        val toolbar = HCToolbarAreaTheme(backgroundColor = Color.BLACK)
        val preChat = HCPreChatTheme(backgroundColor = Color.BLACK)
        val notifications = HCNotificationsTheme(color = Color.BLACK)
        val alerts = HCSystemAlertsTheme(backgroundColor = Color.BLACK)
        val full = HCTheme.Builder(Color.YELLOW, true)
            .setChatAreaTheme(chat).setMessageAreaTheme(message).setToolbarAreaTheme(toolbar)
            .setPreChatTheme(preChat).setNotificationsTheme(notifications).setSystemAlertsTheme(alerts)
            .build()
        // assertSame shows the builder stores the given area objects themselves, not equal copies.
        assertSame(chat, full.chatArea)
        assertSame(message, full.messageArea)
        assertSame(toolbar, full.toolbarArea)
        assertSame(preChat, full.preChatTheme)
        assertSame(notifications, full.notifications)
        assertSame(alerts, full.systemAlerts)
        // The main color reaches the chat area, with dark text on a light main color.
        assertTrue(full.chatArea.usesCustomMainColor)
        assertEquals(Color.YELLOW, full.chatArea.customMainColor)
        assertEquals(Color.BLACK, full.chatArea.mainColorPrimaryTextColor)

        // This builder gets only a theme type and no main color, so no area is set and every one
        // falls to its default.
        val bare = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        assertFalse(bare.usesCustomMainColor())
        assertFalse(bare.chatArea.usesCustomMainColor)
        assertEquals(HcColorDelegate.DEFAULT_THEME_COLOR, bare.mainColor)
        assertEquals(Color.WHITE, bare.chatArea.mainColorPrimaryTextColor)
        assertEquals(Color.WHITE, bare.chatArea.backgroundColor)
        assertEquals(Color.WHITE, bare.messageArea.backgroundColor)
        assertEquals(Color.WHITE, bare.toolbarArea.backgroundColor)
        // The pre-chat background and the notification color default to null, while the chat,
        // message, toolbar and alert areas default to white backgrounds.
        assertNull(bare.preChatTheme.backgroundColor)
        assertNull(bare.notifications.color)
        assertEquals(Color.WHITE, bare.systemAlerts.backgroundColor)
    }

    @Test
    fun colorDelegateLeavesOutNullColorsAndFallsBackToTheMainColorResource() {
        val delegate = HcColorDelegate(context)
        delegate.applyTheme(HCTheme.Builder(HCTheme.Type.DEFAULT).build())
        // The same key gives null from getOrNull but hc_main_color, resolved through the context,
        // from the indexer.
        assertNull(delegate.getOrNull("preChatTheme.backgroundColor"))
        assertEquals(ContextCompat.getColor(context, R.color.hc_main_color), delegate["preChatTheme.backgroundColor"])

        // A second applyTheme replaces the first theme's colors. The toolbar's outlineColor is
        // read under the key "toolbarArea.toolbarOutline", not under its field name.
        delegate.applyTheme(
            HCTheme.Builder(Color.RED, true)
                .setPreChatTheme(HCPreChatTheme(backgroundColor = Color.GREEN))
                .setToolbarAreaTheme(HCToolbarAreaTheme(outlineColor = Color.BLUE))
                .build()
        )
        assertEquals(Color.GREEN, delegate["preChatTheme.backgroundColor"])
        assertEquals(Color.BLUE, delegate["toolbarArea.toolbarOutline"])
        assertEquals(Color.RED, delegate["mainColor"])
        assertEquals(Color.WHITE, delegate["chatArea.mainColorPrimaryTextColor"])
    }

    @Test
    fun optionsSurviveTheSettingsGsonRoundTrip() {
        val gson = Gson()
        val options = HCOptions.Builder()
            .setTheme(
                HCTheme.Builder(Color.RED, true)
                    .setChatAreaTheme(HCChatAreaTheme(branding = HCChatAreaTheme.Branding.LIGHT))
                    .setSystemAlertsTheme(HCSystemAlertsTheme(toastsTextColor = Color.CYAN))
                    .build()
            )
            .setChatViewType(HcChatViewType.KB_FIRST)
            .build()

        // The same steps as SpSettingsRepository's setOptions and getOptions.
        val restored = gson.fromJson(gson.toJson(options), HCOptions::class.java).apply { theme.invalidate() }

        assertEquals(HcChatViewType.KB_FIRST, restored.chatViewType)
        // fileMimeTypes was never set and still compares equal after the trip;
        // closeButtonDrawableRes comes back as the ic_hc_close default.
        assertEquals(options.fileMimeTypes, restored.fileMimeTypes)
        assertEquals(Color.RED, restored.theme.mainColor)
        assertTrue(restored.theme.usesCustomMainColor())
        assertTrue(restored.theme.chatArea.usesCustomMainColor)
        assertEquals(Color.WHITE, restored.theme.chatArea.mainColorPrimaryTextColor)
        assertEquals(HCChatAreaTheme.Branding.LIGHT, restored.theme.chatArea.branding)
        assertEquals(Color.CYAN, restored.theme.systemAlerts.toastsTextColor)
        assertEquals(R.drawable.ic_hc_close, restored.theme.toolbarArea.closeButtonDrawableRes)
    }

    @Test
    fun legacyThemeMapsWithItsResourceColorsResolved() {
        // The legacy theme sets only a dark gray message background and a hidden toolbar;
        // everything else uses legacy defaults.
        val legacy = LegacyTheme.Builder()
            .setMessageAreaTheme(LegacyMessageAreaTheme.Builder().setBackgroundColor(Color.DKGRAY).build())
            .setToolbarAreaTheme(LegacyToolbarAreaTheme.Builder().setVisible(false).build())
            .build()

        // The mapper needs the context to turn legacy color resource ids into color values.
        val theme = LegacyThemeMapper(context).map(legacy)

        // A color set by the host stays; a default resource id becomes its color.
        assertEquals(Color.DKGRAY, theme.chatArea.backgroundColor)
        // The one legacy message area color fills both the chat area and message area backgrounds.
        assertEquals(Color.DKGRAY, theme.messageArea.backgroundColor)
        assertEquals(ContextCompat.getColor(context, R.color.hc_dialog_divider), theme.messageArea.outlineColor)
        assertEquals(ContextCompat.getColor(context, R.color.hc_color_chats_text), theme.toolbarArea.agentsTextColor)
        assertEquals(
            ContextCompat.getColor(context, R.color.hc_color_group_chat_text_me_link),
            theme.chatArea.avatarTheme?.avatarPlaceholderTextColor
        )
        assertFalse(theme.toolbarArea.isVisible)
        // Visibility carries over from the legacy toolbar, and the back button gets the
        // ic_hc_arrow_back default.
        assertEquals(R.drawable.ic_hc_arrow_back, theme.toolbarArea.backButtonDrawableRes)
        assertFalse(theme.usesCustomMainColor())

        // On the legacy area, customMainColor holds a color resource id. The mapper resolves it,
        // so custom.mainColor equals hc_main_color's value and usesCustomMainColor becomes true.
        val customArea = LegacyMessageAreaTheme.Builder().build().apply {
            usesCustomMainColor = true
            customMainColor = R.color.hc_main_color
        }
        val custom = LegacyThemeMapper(context).map(LegacyTheme.Builder().setMessageAreaTheme(customArea).build())
        assertTrue(custom.usesCustomMainColor())
        assertEquals(ContextCompat.getColor(context, R.color.hc_main_color), custom.mainColor)
    }
}

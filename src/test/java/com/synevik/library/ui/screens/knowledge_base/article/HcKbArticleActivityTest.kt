/*
 * Starts HcKbArticleActivity directly with article_id and enable_close extras and checks the shown
 * article, the close button and moving between articles in one screen. open initializes the SDK
 * for one fixed user and builds a new activity on each call. article waits for the fragment in
 * fragmentContainer to bind the title, reports the page finished, and waits until the title is
 * shown.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.initialize
import com.synevik.library.user
import com.synevik.library.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The KB article screen as a host app starts it: an explicit intent with article_id and enable_close. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class HcKbArticleActivityTest {

    /**
     * The activity is named by its class name string in an explicit intent.
     */
    private fun open(articleId: Int, enableClose: Boolean): HcKbArticleActivity {
        initialize(user("kb-article-screen"))
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleActivity")
            .putExtra("article_id", articleId).putExtra("enable_close", enableClose)
        return Robolectric.buildActivity(HcKbArticleActivity::class.java, intent).setup().get()
    }

    /** The screen's article fragment once [title] shows, its page loaded as the platform reports it. */
    private fun HcKbArticleActivity.article(title: String): HcKbArticleFragment {
        var f: HcKbArticleFragment? = null
        waitFor("article $title") {
            f = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? HcKbArticleFragment
            f?.view?.findViewById<TextView>(R.id.articleTitle)?.text?.toString() == title
        }
        val web = f!!.requireView().findViewById<WebView>(R.id.webview)
        // The WebView never finishes a page by itself here, so the page-finished callback is
        // called directly.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        waitFor("$title shown") { f!!.requireView().findViewById<TextView>(R.id.articleTitle).isShown }
        return f!!
    }

    @Test
    fun theArticleOfTheIdShowsAndTheCloseButtonFollowsEnableClose() {
        // With enable_close false the button is hidden straight after setup, before any article
        // loads; with true it shows, and a click must finish the activity.
        assertFalse(open(100, false).findViewById<View>(R.id.action_close).isShown)
        val screen = open(100, true)
        screen.article("Install the app")
        screen.findViewById<View>(R.id.action_close).run { assertTrue(isShown); performClick() }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aLinkToAnotherArticleOpensItInThisScreen() {
        val screen = open(100, false)
        // As the article view reports a tapped link.
        screen.article("Install the app").onUrlClicked(StandInServer.baseUrl + "kb/en/article/101-first-message")
        screen.article("Send your first message")
    }
}

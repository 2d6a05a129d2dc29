/*
 * Opens the SDK's knowledge base screens in the main activity and checks categories, articles,
 * search, ratings, locale switching, a password-protected category, links and opening by URL,
 * against StandInServer's English and German content. start gives the SDK a user, runs a show call
 * that starts the activity, builds it from the recorded intent and keeps its base fragment in kb.
 * Later steps find child screens of kb by fragment tag and wait, through until, for one to be
 * resumed and to show the expected texts. Views that are not shown never count. Effects on the
 * server, such as article views and ratings, are counted before and after.
 */
package com.synevik.library.ui.screens.knowledge_base

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.synevik.library.R
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.initialize
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.user
import com.synevik.library.utils.views.rating_view.HCRatingBlock
import com.synevik.library.utils.views.toolbar.simple.HcToolbarSimple
import com.synevik.library.waitFor
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The knowledge base screens as a host app opens them, against the stand-in server's KB (en/de). */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class KbScreensTest {

    /**
     * The base KB fragment, reassigned whenever a new activity or a recreate makes a new one.
     */
    private lateinit var kb: Fragment
    /**
     * Controller of the activity the latest start built.
     */
    private lateinit var controller: ActivityController<SyneVikMainActivity>

    /**
     * Each call builds a new activity, so after a second call kb and controller refer to the new
     * screen.
     */
    private fun start(userId: String, show: () -> Unit) {
        initialize(user(userId))
        show()
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Waits for the fragment tagged HcKbBaseFragment to have a view, keeping it in kb.
        until("KB screen") { controller.get().supportFragmentManager.findFragmentByTag("HcKbBaseFragment")?.also { kb = it }?.view != null }
    }

    private fun openKb(userId: String) = start(userId) {
        SyneVik.showChatScreen(HCOptions.Builder().setChatViewType(HcChatViewType.KB_ONLY).build())
    }

    /** Also moves the clock on, so posted layouts, frames and debounces run. */
    private fun until(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /**
     * Text of every shown TextView under the view, in child order; a view that is not shown adds
     * nothing, nor does anything under it, and EditText content counts as text too.
     */
    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is ViewGroup -> children.flatMap { it.texts() }.toList()
        this is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    /** The child screen [tag] once it shows all [texts]. */
    private fun screen(tag: String, vararg texts: String): View {
        var v: View? = null
        // A timeout is rethrown naming what the screen did show, with the original failure as
        // cause.
        runCatching {
            until(tag) {
                // Only a resumed fragment counts, so a screen still arriving or leaving is not
                // taken for the current one.
                v = kb.childFragmentManager.findFragmentByTag(tag)?.takeIf { it.isResumed }?.view
                // With no texts asked for, the screen only has to have a view.
                v?.texts()?.containsAll(texts.toList()) == true
            }
        }.onFailure { throw AssertionError("$tag shows ${v?.texts()}, not all of ${texts.toList()}", it) }
        return v!!
    }

    /** Taps the innermost clickable view around the text [text]. */
    private fun View.tap(text: String) {
        // Children are searched before the view itself, so the deepest clickable view whose shown
        // texts include text wins, the first in child order; if none matches, the tap fails on
        // null.
        fun find(v: View): View? = if (v is ViewGroup) v.children.firstNotNullOfOrNull { find(it) }
            ?: v.takeIf { it.isClickable && text in it.texts() } else v.takeIf { it.isClickable && text in it.texts() }
        find(this)!!.performClick()
    }

    /**
     * The view followed by all its descendants, depth-first.
     */
    private fun View.allViews(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.allViews() } ?: emptySequence())

    private fun toolbarTitle() = kb.requireView().findViewById<HcToolbarSimple>(R.id.toolbar_view).title.toString()

    private fun openArticle(title: String): View {
        // Each title gets its own user id from its hash, so tests opening different articles do
        // not share a user.
        openKb("kb-${title.hashCode()}")
        // Every article opened this way is reached through the "Getting started" category.
        screen("HcKbCategoriesFragment", "Getting started").tap("Getting started")
        screen("HcKbCategoryDetailsFragment", title).tap(title)
        return article(title)
    }

    /** The article screen once [title] is bound and its page has loaded, as the platform reports it. */
    private fun article(title: String): View {
        var v: View? = null
        until("article $title") {
            v = kb.childFragmentManager.findFragmentByTag("HcKbArticleFragment")?.view
            v?.findViewById<TextView>(R.id.articleTitle)?.text?.toString() == title
        }
        // Robolectric's WebView does not finish a page by itself, so the client's onPageFinished
        // is called here as the platform would call it; screen then waits until the title is
        // shown.
        val web = v!!.findViewById<WebView>(R.id.webview)
        shadowOf(web).webViewClient.onPageFinished(web, null)
        return screen("HcKbArticleFragment", title)
    }

    /**
     * The HTML last given to loadDataWithBaseURL, which is how the article body reaches the
     * WebView.
     */
    private fun body(article: View) = shadowOf(article.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data

    @Test
    fun categoriesOfTheLocaleOpenWithTheirSectionsAndArticles() {
        openKb("kb-cats")
        // Opening a category shows its sections and articles and sets the toolbar title to the
        // category's name.
        screen("HcKbCategoriesFragment", "Getting started", "Billing", "Partners").tap("Getting started")
        screen("HcKbCategoryDetailsFragment", "Installation", "Install the app", "First steps")
        assertEquals("Getting started", toolbarTitle())
    }

    @Test
    fun anArticleShowsItsTitleAndBodyAndItsViewIsCounted() {
        // Views of article 100, "Install the app", already recorded, so exactly one more is
        // expected.
        val viewed = StandInServer.list("metrics").count { it.optInt("articleId") == 100 }
        val article = openArticle("Install the app")
        until("body") { "Download the app from the store" in body(article) }
        until("view counted") { StandInServer.list("metrics").count { it.optInt("articleId") == 100 } == viewed + 1 }
    }

    @Test
    fun searchShowsTheEmptyStateOrMatchesThatOpen() {
        openKb("kb-search")
        val list = screen("HcKbCategoriesFragment", "Getting started")
        // The search field holds its EditText somewhere inside; the first one found is used.
        val input = list.findViewById<View>(R.id.search_field).allViews().first { it is EditText } as EditText
        // A query with no match shows the empty state; "install" then lists the matching category
        // with its section and article.
        input.setText("zzzz")
        screen("HcKbCategoriesFragment", "No articles found")
        input.setText("install")
        // Tapping the section opens the category's details.
        screen("HcKbCategoriesFragment", "Getting started", "Installation", "Install the app").tap("Installation")
        screen("HcKbCategoryDetailsFragment", "Installation", "First steps")
    }

    @Test
    fun ratingAnArticleIsStoredAndASecondRatingUpdatesIt() {
        val rating = openArticle("Install the app").findViewById<HCRatingBlock>(R.id.ratingView)
        fun ratings() = StandInServer.list("articleRatings").filter { it.getInt("article") == 100 }
        val before = ratings().size
        // Calls the block's selectedRating callback directly with 3.
        rating.selectedRating!!(3)
        // The second rating updates the first once the SDK has stored the first one's id.
        val storage = SyneVik.koinApp.koin.get<HcStorageRepository>()
        // Waits for a new record of type 3 on the server and for the SDK's storage to hold a
        // rating for article 100 in "en"; loadArticleRating suspends, so runBlocking calls it.
        until("rating stored") { ratings().size == before + 1 && ratings().last().getInt("type") == 3 && runBlocking { storage.loadArticleRating(100, "en") } != null }
        rating.selectedRating!!(1)
        until("rating updated") { ratings().last().getInt("type") == 1 }
        // The update changed the record in place, leaving one record more than before.
        assertEquals(before + 1, ratings().size)
    }

    @Test
    fun switchingTheLocaleReloadsTheCategories() {
        openKb("kb-locale")
        screen("HcKbCategoriesFragment", "Getting started")
        // The locale dialog's window content, or null while it is not showing.
        fun picker() = (kb.childFragmentManager.findFragmentByTag("KbLocalePickerDialog") as? DialogFragment)?.dialog?.window?.decorView
        fun openPicker() {
            // Calls the toolbar's menu handler with item 500, after which the locale picker must
            // show "Deutsch".
            kb.requireView().findViewById<HcToolbarSimple>(R.id.toolbar_view).onMenuItemClick(500)
            until("locale picker") { picker()?.texts()?.contains("Deutsch") == true }
        }
        openPicker()
        picker()!!.tap("Deutsch")
        // German names of the same three categories.
        screen("HcKbCategoriesFragment", "Erste Schritte", "Abrechnung", "Partner")
        // A rotation restores the shown picker without its languages, and it closes.
        openPicker()
        // Recreating rebuilds the fragments, so kb is looked up again, and the picker must then be
        // gone.
        controller.recreate()
        until("KB screen again") { controller.get().supportFragmentManager.findFragmentByTag("HcKbBaseFragment")?.also { kb = it }?.view != null && picker() == null }
    }

    @Test
    fun aProtectedCategoryAsksForThePassword() {
        openKb("kb-auth")
        screen("HcKbCategoriesFragment", "Partners").tap("Partners")
        // The password screen is awaited without any text.
        val auth = screen("HcKbAuthenticationFragment")
        val password = auth.findViewById<EditText>(R.id.password)
        password.setText("wrong")
        auth.findViewById<View>(R.id.sign_in).performClick()
        // A wrong password keeps the screen and shows an error; the right one returns to the
        // categories, where Partners now opens.
        screen("HcKbAuthenticationFragment", "Incorrect password")
        password.setText("kb-pass")
        auth.findViewById<View>(R.id.sign_in).performClick()
        screen("HcKbCategoriesFragment", "Partners").tap("Partners")
        screen("HcKbCategoryDetailsFragment", "Escalation")
    }

    @Test
    fun showKbScreenOpensTheArticleOfTheUrl() {
        // An article URL in the de locale for article 101.
        val url = StandInServer.baseUrl + "kb/de/article/101-first-message"
        start("kb-url") { SyneVik.showKbScreen(url) }
        // Without forceApplyLocaleFromUrl the article shows in English; with it, for the same
        // user, in German.
        article("Send your first message")
        start("kb-url") { SyneVik.showKbScreen(url, forceApplyLocaleFromUrl = true) }
        article("Ihre erste Nachricht senden")
    }

    @Test
    fun aLinkInAnArticleOpensTheLinkedArticleOrTheBrowser() {
        val web = openArticle("Install the app").findViewById<WebView>(R.id.webview)
        // As the page reports a tapped link.
        fun tapLink(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        val app = RuntimeEnvironment.getApplication()
        // An address outside the KB goes to the browser as an ACTION_VIEW intent.
        tapLink("https://example.org/page")
        until("browser") {
            // Drains the recorded activity starts until one matches or none remain.
            generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW && it.dataString == "https://example.org/page" }
        }
        // A KB article URL opens that article in the KB screen instead.
        tapLink(StandInServer.baseUrl + "kb/en/article/101-first-message")
        article("Send your first message")
    }
}

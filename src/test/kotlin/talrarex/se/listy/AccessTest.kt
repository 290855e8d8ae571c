/*
 * Checks the access screen of a list: adding an email validates it, appends it to accessEmails and
 * clears the field, and after the first addition a dialog offers to make the list public. Swiping
 * a row removes that email, and the info menu item explains what access means. The screen also
 * keeps following the database after a pause and a resume. Each test registers two accounts, and
 * newList runs as the second one, so that account owns the list and its email is already in
 * accessEmails.
 */
package talrarex.se.listy

import android.app.AlertDialog
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import talrarex.se.listy.activities.AccessActivity

class AccessTest : JobTest() {

    /**
     * Submits by clicking the email field itself, since the tests rely on that click to add the
     * entry; tap then idles so the database write and the toast can arrive.
     */
    private fun add(screen: AccessActivity, email: String) {
        val field = screen.findViewById<EditText>(R.id.accessAddEmailEditText)
        type(field, email)
        tap(field)
    }

    @Test
    fun firstShareGivesAccessAndOffersPublic() {
        register("tom")
        register("uma")
        val code = newList("Party")
        val screen = open(AccessActivity::class.java, code, "Party")

        // The email is typed in upper case, but the toast and the stored value are expected in
        // lower case, so the screen must lower-case it before it checks and stores it.
        add(screen, email("tom").uppercase())
        assertEquals("Email '${email("tom")}' was added", toast())
        assertEquals(listOf(email("uma"), email("tom")), read("/all-lists/$code/accessEmails"))
        // The rows leave out the owner: accessEmails holds [uma, tom], but only tom is shown.
        assertEquals(listOf(email("tom")), rows(screen, R.id.accessRecyclerView))
        assertEquals("", screen.findViewById<EditText>(R.id.accessAddEmailEditText).text.toString())

        // The public offer follows the first addition; choosing Yes sets open to true and leaves
        // accessEmails as they were.
        val offer = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Make the list public?", shadowOf(offer).title)
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(true, read("/all-lists/$code/open"))
        assertEquals(listOf(email("uma"), email("tom")), read("/all-lists/$code/accessEmails"))
    }

    @Test
    fun addingChecksEmail() {
        register("vic")
        register("wes")
        val code = newList("Camp")
        val screen = open(AccessActivity::class.java, code, "Camp")

        add(screen, "")
        assertEquals("Enter an email address", toast())
        add(screen, email("nobody"))
        assertEquals("There is no user with that email", toast())
        add(screen, email("wes"))
        assertEquals("The owner always has access", toast())
        add(screen, email("vic"))
        add(screen, email("vic"))
        assertEquals("That email is already added", toast())
        // vic appears once after being added twice, so the duplicate check runs before the write.
        assertEquals(listOf(email("wes"), email("vic")), read("/all-lists/$code/accessEmails"))
    }

    @Test
    fun swipeRemovesEmailAndInfoExplains() {
        register("xia")
        register("yan")
        val code = newList("Work")
        val screen = open(AccessActivity::class.java, code, "Work")
        add(screen, email("xia"))
        // Declining the offer leaves open false, which the next line checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(false, read("/all-lists/$code/open"))

        // Row 0 is xia; removing it leaves only the owner yan in the database and no rows on
        // screen.
        swipe(screen, R.id.accessRecyclerView, 0)
        assertEquals(listOf(email("yan")), read("/all-lists/$code/accessEmails"))
        assertEquals(emptyList<String>(), rows(screen, R.id.accessRecyclerView))

        shadowOf(screen).clickMenuItem(R.id.info)
        val info = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Which accounts should have access?", info.title)
        // The info message includes the list title passed in the intent.
        assertEquals("The accounts you enter will have access to 'Work' if the list is set to public.", info.message)
    }

    @Test
    fun screenFollowsAccessAgainAfterPause() {
        register("zed")
        register("abe")
        val code = newList("Gift")
        val controller = Robolectric.buildActivity(AccessActivity::class.java, intent(AccessActivity::class.java, code, "Gift"))
                .setup().pause()
        controller.resume()
        idle()
        add(controller.get(), email("zed"))
        assertEquals(listOf(email("zed")), rows(controller.get(), R.id.accessRecyclerView))
        controller.pause().stop().destroy()
    }
}

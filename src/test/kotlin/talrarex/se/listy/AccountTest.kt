/*
 * Covers signing up, signing in, signing out and the support menu through the real screens.
 * Registering writes users/<uid> with id and email, saves both in prefs and starts the lists
 * screen. Bad input shows a toast and starts nothing. Signing out asks through a dialog first.
 * FirebaseAuth's uid tells which account, if any, is signed in after each step.
 */
package talrarex.se.listy

import android.app.AlertDialog
import android.content.Intent
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import talrarex.se.listy.activities.ListsActivity
import talrarex.se.listy.activities.LoginActivity
import talrarex.se.listy.activities.RegisterActivity

class AccountTest : JobTest() {

    @Test
    fun launchSignedOutOpensSignIn() {
        // The @Before step has signed out, so the lists screen hands over to sign-in; follow
        // asserts the started class.
        follow(open(ListsActivity::class.java), LoginActivity::class.java)
    }

    @Test
    fun registerStoresUserSavesPrefsAndOpensLists() {
        val screen = register("ann")
        val uid = FirebaseAuth.getInstance().uid!!
        assertEquals(mapOf("id" to uid, "email" to email("ann")), read("/users/$uid"))
        assertEquals(email("ann"), prefs.email)
        assertEquals(uid, prefs.id)
        follow(screen, ListsActivity::class.java)
    }

    @Test
    fun registerRejectsEmptyFieldAndTakenEmail() {
        // An empty password is rejected before any account is created, so uid stays null.
        register("bob", password = "")
        assertEquals("Please enter text for email and password", toast())
        assertNull(FirebaseAuth.getInstance().uid)

        register("bob")
        // Signing out first lets the second registration of the same email reach the auth service,
        // whose error text becomes the toast.
        FirebaseAuth.getInstance().signOut()
        val again = register("bob")
        assertEquals("The email address is already in use by another account.", toast())
        assertNull(shadowOf(again).nextStartedActivity)
        // The link on the failed register screen opens sign-in.
        follow(again.apply { tap(findViewById(R.id.alreadyHaveAccount)) }, LoginActivity::class.java)
    }

    @Test
    fun signInSavesPrefsAndOpensLists() {
        register("cid")
        val uid = FirebaseAuth.getInstance().uid
        FirebaseAuth.getInstance().signOut()
        // Prefs are cleared so the test proves that signing in writes them back itself.
        prefs.email = ""
        prefs.id = ""

        val screen = signIn("cid")
        assertEquals(uid, FirebaseAuth.getInstance().uid)
        assertEquals(email("cid"), prefs.email)
        assertEquals(uid, prefs.id)
        follow(screen, ListsActivity::class.java)
    }

    @Test
    fun signInRejectsWrongPasswordAndEmptyField() {
        register("dan")
        FirebaseAuth.getInstance().signOut()

        val screen = signIn("dan", password = "wrong")
        assertEquals("The password is invalid.", toast())
        assertNull(FirebaseAuth.getInstance().uid)
        // A failed sign-in shows the service's message and starts no screen.
        assertNull(shadowOf(screen).nextStartedActivity)

        signIn("dan", password = "")
        assertEquals("Please enter text for email and password", toast())
        // signIn opened a second sign-in screen; the link is tapped on the first one, which is
        // still held in screen.
        follow(screen.apply { tap(findViewById(R.id.backToRegister)) }, RegisterActivity::class.java)
    }

    @Test
    fun signOutAsksFirst() {
        register("eve")
        val lists = open(ListsActivity::class.java)

        shadowOf(lists).clickMenuItem(R.id.sign_out)
        // The negative button keeps the account signed in; only the positive one below signs out
        // and opens sign-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertNotNull(FirebaseAuth.getInstance().uid)

        shadowOf(lists).clickMenuItem(R.id.sign_out)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(FirebaseAuth.getInstance().uid)
        follow(lists, LoginActivity::class.java)
    }

    @Test
    fun supportStartsEmailChooser() {
        register("fay")
        val lists = open(ListsActivity::class.java)
        shadowOf(lists).clickMenuItem(R.id.support)

        // Support starts a chooser that wraps a mail intent addressed to the one support address.
        val chooser = shadowOf(lists).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}

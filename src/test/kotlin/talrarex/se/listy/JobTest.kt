package talrarex.se.listy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import talrarex.se.listy.activities.LoginActivity
import talrarex.se.listy.activities.NewListActivity
import talrarex.se.listy.activities.RegisterActivity
import talrarex.se.listy.helpers.Prefs

/**
 * Drives the app's screens under Robolectric as a user would. The database and the accounts live
 * for the whole test run, so each test signs up accounts of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {

    private val opened = LinkedHashMap<Activity, ActivityController<out Activity>>()
    private val run = System.nanoTime()

    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = Prefs(app)

    @Before
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
        prefs.email = ""
        prefs.id = ""
    }

    // Paused screens stop observing the database, as on a device.
    @After
    fun closeScreens() {
        opened.values.forEach { runCatching { it.pause().stop().destroy() } }
        idle()
    }

    /** Runs the main Looper for two seconds, time for the database's answers to arrive. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    fun email(name: String) = "$name$run@mail.example"

    /** Opens a screen; what earlier screens started is passed over. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T {
        while (shadowOf(app).nextStartedActivity != null) continue
        val controller = Robolectric.buildActivity(screen, intent).setup()
        opened[controller.get()] = controller
        idle()
        return controller.get()
    }

    fun intent(screen: Class<out Activity>, code: String, title: String) =
            Intent(app, screen).putExtra("LIST_CODE_KEY", code).putExtra("LIST_TITLE_KEY", title)

    fun <T : Activity> open(screen: Class<T>, code: String, title: String) = open(screen, intent(screen, code, title))

    /** Opens the screen that [from] started last, pausing [from], as Android would. */
    fun <T : Activity> follow(from: Activity, screen: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        opened[from]?.pause()
        return open(screen, intent)
    }

    /** Comes back to a paused screen. */
    fun back(to: Activity) {
        opened[to]!!.resume()
        idle()
    }

    fun type(view: View, text: String) = (view as EditText).setText(text)

    fun tap(view: View) {
        view.performClick()
        idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Registers and signs in a new account through the register screen. */
    fun register(name: String, password: String = "secret") = open(RegisterActivity::class.java).apply {
        type(findViewById(R.id.registerEmailEditText), email(name))
        type(findViewById(R.id.registerPasswordEditText), password)
        tap(findViewById(R.id.registerButton))
    }

    /** Signs in through the sign-in screen. */
    fun signIn(name: String, password: String = "secret") = open(LoginActivity::class.java).apply {
        type(findViewById(R.id.loginEmailEditText), email(name))
        type(findViewById(R.id.loginPasswordEditText), password)
        tap(findViewById(R.id.loginButton))
    }

    /** Creates a list through the new-list screen; returns its code. */
    fun newList(title: String): String {
        val before = (read("/users/${prefs.id}/lists") as? Map<*, *>)?.keys ?: emptySet<Any>()
        val screen = open(NewListActivity::class.java)
        type(screen.findViewById(R.id.newList_editText), title)
        tap(screen.findViewById(R.id.newList_addButton))
        return ((read("/users/${prefs.id}/lists") as Map<*, *>).keys - before).single() as String
    }

    fun read(path: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                value = dataSnapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return value
    }

    fun rows(screen: Activity, recycler: Int, text: Int = R.id.title) = screen.findViewById<RecyclerView>(recycler).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(text).text.toString() }
    }

    fun shown(screen: Activity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    /** Swipes a row away through the ItemTouchHelper that the screen attached. */
    fun swipe(screen: Activity, id: Int, position: Int) {
        val recycler = screen.findViewById<RecyclerView>(id)
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }
                .filterIsInstance<ItemTouchHelper>().last()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
                .get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
        idle()
    }
}

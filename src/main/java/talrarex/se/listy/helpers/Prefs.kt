package talrarex.se.listy.helpers

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context) {

   private val prefsFileName = "listy.prefs"
   private val emailKey = "email"
   private val idKey = "uid"
   /**
    * Setters use apply(), which writes to disk asynchronously. Unset keys read back as empty
    * strings.
    */
   private val prefs: SharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)

   var email : String
       get()  = prefs.getString(emailKey, "")!!
       set(value) = prefs.edit().putString(emailKey, value).apply()


    var id : String
        get()  = prefs.getString(idKey, "")!!
        set(value) = prefs.edit().putString(idKey, value).apply()
}

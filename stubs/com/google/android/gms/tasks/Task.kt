// Stand-in for the tasks API of the sign-in service: a finished task whose listeners are posted
// to the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task(private val exception: Exception?) {

    private val mainThread = Handler(Looper.getMainLooper())

    val isSuccessful: Boolean
        get() = exception == null

    fun addOnCompleteListener(listener: (Task) -> Unit): Task {
        mainThread.post { listener(this) }
        return this
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task {
        if (exception != null) mainThread.post { listener(exception) }
        return this
    }
}

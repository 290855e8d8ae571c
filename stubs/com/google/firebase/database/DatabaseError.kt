// Stand-in for the realtime database client: the in-memory tree never cancels a listener.
package com.google.firebase.database

class DatabaseError(val message: String)

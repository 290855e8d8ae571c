/*
 * Pairs a user's id with their email, both mutable strings.
 */
package talrarex.se.listy.objects

class User(var id: String, var email: String)

/*
 * Holds a shared function that returns any Identity unchanged.
 */
package app.identity2

object IdentityHolder {

    @JvmField
    val IDENTITY_FN = { it : Identity -> it }

}

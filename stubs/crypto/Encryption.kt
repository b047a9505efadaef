// Stand-in for the ID SDK's native crypto library: the encrypting side of the sealed box.
package crypto

object Encryption {
    val SealedBox: crypto.SealedBox get() = crypto.SealedBox.instance
}

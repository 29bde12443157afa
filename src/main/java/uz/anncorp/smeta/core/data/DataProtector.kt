package uz.anncorp.smeta.core.data

/** Encrypts what is kept on disk (device.bin, me.bin, the response cache); [decrypt] undoes [encrypt]. */
interface DataProtector {
    fun encrypt(data: ByteArray): ByteArray
    fun decrypt(data: ByteArray): ByteArray
}

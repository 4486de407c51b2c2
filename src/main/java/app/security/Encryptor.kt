package app.security

import android.util.Base64
import app.util.CryptoUtil
import java.math.BigInteger
import java.security.spec.RSAPublicKeySpec

/**
 * Encrypts passwords for the server with its RSA public key (OAEP, SHA-1), as Base64 text.
 */
object Encryptor {

    // The public half of the key the stand-in server decrypts passwords with
    // (stubs/data/password-key.pem).
    private const val MODULUS_HEX =
        "E8EF50087430394105D215710E23B172F6E55CE839DB8E6A5221DE4E757AD0685E09FF05AB517E9F66D6071A811FF91DA04D7AAEFDFF0803694180BF21C40AB2177F12BDA557F98D2AFC27C0024EF6929AFB0F5C39513183F75CA1E0840AD40CF262904C897629012714B244EA07C87303ECAC12B2BFC7A5F66056BAB8114720B73EE5FC81B221EB89533435312B40D1225D399973F9D3BAB66F17F6BA73B81A739A717AC5484CE4733D7FFF200E72DE089DF5201A7C1A6FE62214B8F3C04F925F7DFC204A312DB262E2AEFD823C49828EDBC0A60EDC2BC40ED2750C90522C4DFC90425E4B5D77CEA00C292763DFF463C843788F447BD2FD1DE5F5DAB771F321"
    private val PUBLIC_EXPONENT = BigInteger.valueOf(65537)

    /**
     * An empty string when there is nothing to encrypt or the encryption fails.
     */
    @JvmStatic
    fun encodeRSAtoString(secret: String?): String {
        if (secret == null) return ""
        val keySpec = RSAPublicKeySpec(BigInteger(MODULUS_HEX, 16), PUBLIC_EXPONENT)
        return CryptoUtil.rsaEncrypt(secret.toByteArray(Charsets.UTF_8), keySpec)
            ?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: ""
    }
}

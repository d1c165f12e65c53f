/*
 * Holds a Bouncy Castle RSA engine wrapped in PKCS#1 padding, plus the RSA key parameters to use
 * with it.
 */
package app.crypto.des;

import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class RsaCipher {
    public PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
    public RSAKeyParameters keyParameters;

}

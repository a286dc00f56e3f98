package net.talvomex.centralResponses.plugins.responses.crypto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.talvomex.cpe.I18n;
import net.talvomex.cpe.plugins.crypto.EncryptionStrategy;
import net.talvomex.cpe.plugins.crypto.RSACrypt;
import net.talvomex.util.JavaVersion;

import java.util.Base64;

/**
 * Encrypts text with an embedded RSA public key.  Decryption is not
 * supported and throws a runtime exception.
 * 
 * @see GPasswordSimpleType
 * @see GPasswordTypeInstance
 * @see GPasswordTypeComponent
 */
public class GEncryptionStrategy implements EncryptionStrategy {

    /** A handle to the key for encrypting. */
    private Key publicKey = null;
    
    /** The Base64-encoded public key. */
    private static String PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzxkAm0RMZlIAKoQPueDmqk8wi9WFeDJuZbl+FQvZha4NYJFAesiTIivFHlHvffqRyYIGtBfy98zhYEKQvmbGPuLeAkZ0p57Y5DI/B6OY8k7+RY0Uhvc7IaLNKTt+hPxWXzIGDKPxHZVxMZjrrEcMkSfQ557F8GBGGQMTgPTZKcW4B6loBScI3pH+VRzMrYRYJ7L2ml2MW3SXfU9TBCkzk1riEtrXtUz4qs3u/faX+JzKX/eovIyFYxsWsRB0BLWd8T3CPzj0nMFYbYd4343nxmRiPXqTZtAxvVObCjGf8+s2l8S/afgUrbnqW7J+EJ61IrgoVLMFb7814Ucy29w65wIDAQAB";

    /**
     * Constructor.  If the key cannot be created, encryption is disabled.
     */
    public GEncryptionStrategy()  throws InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException ,InvalidKeySpecException, IOException, NoSuchPaddingException { 
        
        // Any failure in init, including the unsupported-JRE check, disables encryption instead of
        // failing construction. The checked exceptions declared here are therefore never thrown by
        // this body.
        try {
            init();
        } catch (Exception e) {
            // Needed because createKey may already have assigned the key before the trial
            // encryption failed. Resetting it keeps encrypt on its pass-through path.
            publicKey = null;
        }
    }

    /**
     * Encrypts a string and returns an encrypted value.  If this method returns the value
     * it was given, then assume that encryption could not be initialized.
     * @param passwordString The password string to encrypted.
     * @return The encrypted string or the same string if no key is available.
     */
    public String encrypt(String passwordString) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // With no key the plain text is returned. Callers can detect this only by comparing the
        // result with the input.
        if (publicKey == null) {
            return passwordString;
        }
        return RSACrypt.crypt(passwordString, publicKey);
    }
    
    /**
     * Decrypt is not an exposed operation in GEncryptionStrategy, do not consume.
     * @param base64EncodedInput Not used.
     * @throws UnsupportedOperationException
     */
    public String decrypt(String base64EncodedInput) throws UnsupportedOperationException {
    	throw new UnsupportedOperationException();
    }
    
    /**
     * Prepares the key to be used for encryption and tries it once.
     * @throws Exception Key could not be created or used.
     */
    protected void init() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException ,InvalidKeySpecException, IOException, ClassNotFoundException, SecurityException, IllegalArgumentException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // Refuses JREs older than major version 5. The unchecked exception is caught by the
        // constructor like any other init failure.
        if (JavaVersion.getMajorVersion() < 5) {
            throw new UnsupportedJreException(I18n.getEx("UI.RSACryptEncryptionStrategy.UnsupportedJre.message"));
        }
        publicKey = createKey();
        // Trial encryption of an empty string makes a key the provider rejects fail here, inside
        // the constructor's catch, rather than on the first real encrypt call.
        RSACrypt.crypt("", publicKey);
    }

    /**
     * Create a key to be used for encryption.
     */
    private static Key createKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encoded = Base64.getDecoder().decode(PUB_KEY);
        // The key is an X.509 SubjectPublicKeyInfo of an RSA public key.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * @return Always false.
     */
	public boolean shouldCensor() {
		// GPasswordSimpleType passes this to GPasswordTypeInstance, so values using this strategy
		// are not censored when written to XML.
		return false;
	}
	
    /** JRE not supported. */
    public class UnsupportedJreException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public UnsupportedJreException(String message) {
            super(message);
        }
    }
}

/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins.crypto;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * A way to encrypt the values of a password type before they are stored in the policy.
 */
public interface EncryptionStrategy {

    /** The encrypted text of the plain text. */
    String encrypt(String plainText) throws GeneralSecurityException, UnsupportedEncodingException;

    /** True when the stored value must not be shown in clear where the policy XML is shown. */
    boolean shouldCensor();
}

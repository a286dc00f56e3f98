/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.plugins.crypto;

import net.talvomex.centralResponses.plugins.responses.crypto.GEncryptionStrategy;
import net.talvomex.cpe.PluginContext;
import net.talvomex.cpe.schema.InvalidSchemaException;

/**
 * Hands out the strategy that encrypts the passwords of a key space. The stand-in has one key
 * for every key space, version and hash algorithm: the RSA public key of
 * {@link GEncryptionStrategy}.
 */
public class EncryptionStrategyFactory {

    public EncryptionStrategy createStrategy(PluginContext context, String hashAlgorithm, String keySpace,
            String keyVersion) {
        try {
            return new GEncryptionStrategy();
        } catch (Exception e) {
            throw new InvalidSchemaException(e, "Cannot build the encryption of key space " + keySpace);
        }
    }
}

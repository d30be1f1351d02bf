/*
 * Its constructor takes three strings and stores none of them.
 */
package app.model;

public class Triple {

    public Triple(String encryptedAesKey, String encryptedData, String encryptedSignature) {
    }

}

package org.ar.rtc.internal;

/** The media encryption: its mode and key. */
public class EncryptionConfig {

    /**
     * The only mode. Its native code is 2, not its ordinal 0, so pass getValue() rather than
     * ordinal().
     */
    public EncryptionMode encryptionMode = EncryptionMode.AES_128_ECB;
    public String encryptionKey;

    public enum EncryptionMode {
        AES_128_ECB(2);

        private final int value;

        EncryptionMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

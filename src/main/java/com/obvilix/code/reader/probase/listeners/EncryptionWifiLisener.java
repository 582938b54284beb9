package com.obvilix.code.reader.probase.listeners;

/**
 * Takes the encryption picked in DialogWifiEncryption, 1 to 3 as wifi_encryption_dialog_text1..3.
 */
public interface EncryptionWifiLisener {
    void addEncryption(int i);
}

/*
 * serialize writes an object with Java serialization and spells each byte as two letters, high
 * half first, where each letter is 'a' plus that half's value. deserialize turns each letter pair
 * back into a byte and reads the object back, so the two methods invert each other.
 */
package com.peltavio.backwardCompatibility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from a hex string, the form the previous app version stored its
 * login data in.
 */
public class ObjectSerializer {

    public static String serialize(Serializable object) throws IOException {
        if (object == null) {
            // A null object gives an empty string, which deserialize turns back into null.
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream, so toByteArray sees every written byte.
        out.close();
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Example: byte 0x3C gives 'a'+3 and 'a'+12, which spells "dm". The mask drops the
            // sign bits that a negative byte keeps after the shift, so byte 0xFF gives "pp".
            hex.append((char) ('a' + ((b >> 4) & 0xF)));
            hex.append((char) ('a' + (b & 0xF)));
        }
        return hex.toString();
    }

    /** null for a null or empty string (nothing was saved). */
    public static Object deserialize(String value) throws IOException, ClassNotFoundException {
        if (value == null || value.length() == 0) {
            return null;
        }
        // Each byte takes two letters; a trailing odd letter is ignored.
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Example: "pp" gives (15<<4)+15 = 255, and the byte cast turns that back into -1, the
            // same bits as 0xFF.
            bytes[i] = (byte) (((value.charAt(2 * i) - 'a') << 4) + (value.charAt(2 * i + 1) - 'a'));
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            // The stream is closed in finally, so it is closed even when readObject throws.
            in.close();
        }
    }
}

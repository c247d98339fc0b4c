/*
 * Names a file by the decimal String hash code of the image URI, so the name may start with a
 * minus sign.
 */
package com.meldeto;

public class HashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}

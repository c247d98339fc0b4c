package com.meldeto;

/**
 * Results must be stable for a URI so that the same image always maps to the same file.
 */
public interface FileNameGenerator {
    /**
     * @param imageUri
     *            Original image URI
     * @return Generated file name at which file need to save
     */
    String generate(String imageUri);
}

package com.meldeto;

import java.io.File;

/**
 * A file-backed cache keyed by string; callers must treat a null from get as a miss.
 */
public interface DiscCacheAware {
    /**
     * @param key
     *            Key to get
     * @return File which is associated with incoming <b>key</b><br />
     *         Return null - if there is no saved file associated with incoming <b>key</b>
     */
    File get(String key);

    /**
     * @param key
     *            Key for file
     * @param file
     *            File to save
     */
    void put(String key, File file);

    /** Clear disc cache */
    void clear();
}

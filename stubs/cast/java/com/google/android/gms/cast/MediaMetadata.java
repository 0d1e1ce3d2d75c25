package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' Cast MediaMetadata (stubs/cast): named strings that travel
 * with the media to the receiver.
 */
public class MediaMetadata {

    private final Map<String, String> mStrings = new HashMap<>();

    /**
     * This stub accepts any key, whereas the real MediaMetadata throws for a key that is not
     * string-typed.
     */
    public void putString(String key, String value) {
        mStrings.put(key, value);
    }

    public String getString(String key) {
        return mStrings.get(key);
    }
}

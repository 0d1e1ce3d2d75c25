package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' Cast MediaQueueItem (stubs/cast): one entry of a receiver's
 * queue.
 */
public class MediaQueueItem {

    private final MediaInfo mMedia;

    private MediaQueueItem(MediaInfo media) {
        mMedia = media;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    public static class Builder {
        private final MediaInfo mMedia;

        public Builder(MediaInfo media) {
            mMedia = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(mMedia);
        }
    }
}

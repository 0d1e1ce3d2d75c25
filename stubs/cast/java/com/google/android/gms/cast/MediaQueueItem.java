package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' Cast MediaQueueItem (stubs/cast): one entry of a receiver's
 * queue.
 */
public class MediaQueueItem {

    private final MediaInfo mMedia;
    /** Given by the receiver when it loads the item; 0 until then. */
    private final int mItemId;

    MediaQueueItem(MediaInfo media, int itemId) {
        mMedia = media;
        mItemId = itemId;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    public int getItemId() {
        return mItemId;
    }

    public static class Builder {
        private final MediaInfo mMedia;

        public Builder(MediaInfo media) {
            mMedia = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(mMedia, 0);
        }
    }
}

package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' Cast MediaStatus (stubs/cast): the receiver's queue as the
 * sender sees it, each item with the id the receiver gave it, and the queue's repeat mode.
 */
public class MediaStatus {

    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    private final MediaQueueItem[] mQueueItems;
    private final int mRepeatMode;

    /** The receiver numbers the loaded items from firstItemId on. */
    public MediaStatus(MediaQueueItem[] items, int firstItemId, int repeatMode) {
        mQueueItems = new MediaQueueItem[items.length];
        for (int i = 0; i < items.length; i++) {
            mQueueItems[i] = new MediaQueueItem(items[i].getMedia(), firstItemId + i);
        }
        mRepeatMode = repeatMode;
    }

    public MediaQueueItem getQueueItem(int index) {
        return index >= 0 && index < mQueueItems.length ? mQueueItems[index] : null;
    }

    /** The place in the queue of the item with that id, or -1. */
    public int indexOf(int itemId) {
        for (int i = 0; i < mQueueItems.length; i++) {
            if (mQueueItems[i].getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }
}

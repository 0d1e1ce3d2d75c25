/*
 * Offers no getters at all, unlike Play services' MediaTrack, which has getId, getType, getName
 * and the like.
 */
package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services' Cast MediaTrack (stubs/cast): a text track (subtitles) of a
 * media item, chosen on the receiver by its id.
 */
public class MediaTrack {

    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_SUBTITLES = 1;

    private final long mId;
    private final int mType;
    private String mContentId;
    private String mContentType;
    private int mSubtype;
    private String mName;

    private MediaTrack(long id, int type) {
        mId = id;
        mType = type;
    }

    public static class Builder {
        private final MediaTrack mTrack;

        public Builder(long id, int type) {
            mTrack = new MediaTrack(id, type);
        }

        public Builder setContentId(String contentId) {
            mTrack.mContentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            mTrack.mContentType = contentType;
            return this;
        }

        public Builder setSubtype(int subtype) {
            mTrack.mSubtype = subtype;
            return this;
        }

        public Builder setName(String name) {
            mTrack.mName = name;
            return this;
        }

        public MediaTrack build() {
            return mTrack;
        }
    }
}

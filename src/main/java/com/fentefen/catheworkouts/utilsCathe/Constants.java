package com.fentefen.catheworkouts.utilsCathe;

import com.fentefen.catheworkouts.utilsCathe.models.VideoLengthSearch;

/**
 * Choices of the search dialogs' length spinner, in minutes. Position 0 is "no filter": its min and
 * max are empty.
 */
public class Constants {

    /**
     * The array order is the spinner's position order, so position 0 must stay the no-filter
     * entry. "Over 60 minutes" leaves max empty.
     */
    public static final VideoLengthSearch[] videominssearch = {
            length("Length", "", ""),
            length("Under 20 minutes", "0", "20"),
            length("20 to 40 minutes", "20", "40"),
            length("40 to 60 minutes", "40", "60"),
            length("Over 60 minutes", "60", "")
    };

    private static VideoLengthSearch length(String name, String min, String max) {
        VideoLengthSearch search = new VideoLengthSearch();
        search.name = name;
        search.min = min;
        search.max = max;
        return search;
    }
}

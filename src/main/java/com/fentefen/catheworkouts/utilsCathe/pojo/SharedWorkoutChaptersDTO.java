/*
 * Carries one workout chapter between Android components as a Parcelable: ids, titles, length,
 * media and subtitle locations, quality suffixes, a start time and a break flag. writeToParcel
 * writes the fields in a fixed order, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The two must stay in step, because a Parcel returns values
 * by position, not by name. The public no-arg constructor and the setters build instances in code.
 */
package com.fentefen.catheworkouts.utilsCathe.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SharedWorkoutChaptersDTO implements Parcelable {

	private String chapterId;
	private String chapterTitle;
	private String chapterLength;
	private String chapterURL;
	private String chapterVTT;
	private String chapterSRT;
	private String chapterCastVTT;
	private String chapterImage;
	private String workoutTitle;
	private String mChapterThumbUrl;
	/**
	 * This is the only long field, so it is written and read with writeLong and readLong instead
	 * of as a string.
	 */
	private long startTime;
	private String srtFilePath;
	/**
	 * The three suffixes are declared on one line but parceled one by one, after srtFilePath.
	 */
	private String highQualitySuffix, mediumQualitySuffix, lowQualitySuffix;

    /**
     * Stored in the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isBreak;

    /**
     * Builds an empty instance in code. The Parcel constructor is private and only CREATOR calls
     * it.
     */
    public SharedWorkoutChaptersDTO(){}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getChapterLength() {
		return chapterLength;
	}

	public void setChapterLength(String chapterLength) {
		this.chapterLength = chapterLength;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterURL() {
		return chapterURL;
	}

	public void setChapterURL(String chapterURL) {
		this.chapterURL = chapterURL;
	}

	public String getChapterVTT() {
		return chapterVTT;
	}

	public void setChapterVTT(String chapterVTT) {
		this.chapterVTT = chapterVTT;
	}

	public String getChapterSRT() {
		return chapterSRT;
	}

	public void setChapterSRT(String chapterSRT) {
		this.chapterSRT = chapterSRT;
	}

	public String getChapterCastVTT() {
		return chapterCastVTT;
	}

	public void setChapterCastVTT(String chapterCastVTT) {
		this.chapterCastVTT = chapterCastVTT;
	}

	public String getChapterImage() {
		return chapterImage;
	}

	public void setChapterImage(String chapterImage) {
		this.chapterImage = chapterImage;
	}

	public String getWorkoutTitle() {
		return workoutTitle;
	}

	public void setWorkoutTitle(String workoutTitle) {
		this.workoutTitle = workoutTitle;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getSrtFilePath() {
		return srtFilePath;
	}

	public void setSrtFilePath(String srtFilePath) {
		this.srtFilePath = srtFilePath;
	}

	public String getChapterThumbUrl() {
		return mChapterThumbUrl;
	}

	public void setChapterThumbUrl(String chapterThumbUrl) {
		this.mChapterThumbUrl = chapterThumbUrl;
	}

	public String getHighQualitySuffix() {
		return highQualitySuffix;
	}

	public void setHighQualitySuffix(String highQualitySuffix) {
		this.highQualitySuffix = highQualitySuffix;
	}

	public String getMediumQualitySuffix() {
		return mediumQualitySuffix;
	}

	public void setMediumQualitySuffix(String mediumQualitySuffix) {
		this.mediumQualitySuffix = mediumQualitySuffix;
	}

	public String getLowQualitySuffix() {
		return lowQualitySuffix;
	}

	public void setLowQualitySuffix(String lowQualitySuffix) {
		this.lowQualitySuffix = lowQualitySuffix;
	}

    public boolean isBreak() {
        return isBreak;
    }

    /**
     * The setter drops the "is" prefix, while the getter is isBreak().
     */
    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    @Override
	public int describeContents() {
		// Returning 0 means the parcel holds no special contents such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout: ten strings, then the long start time, then four
		// more strings, then the break byte. A new field must be added at the same position in the
		// Parcel constructor.
		dest.writeString(chapterId);
		dest.writeString(chapterTitle);
		dest.writeString(chapterLength);
		dest.writeString(chapterURL);
		dest.writeString(chapterVTT);
		dest.writeString(chapterSRT);
		dest.writeString(chapterCastVTT);
		dest.writeString(chapterImage);
		dest.writeString(workoutTitle);
		dest.writeString(mChapterThumbUrl);
		dest.writeLong(startTime);
		dest.writeString(srtFilePath);
		dest.writeString(highQualitySuffix);
		dest.writeString(mediumQualitySuffix);
		dest.writeString(lowQualitySuffix);
		dest.writeByte((byte) (isBreak ? 1 : 0));
	}

	/**
	 * Parcelable requires this static field to be named CREATOR; Android uses it to rebuild single
	 * instances and arrays from a parcel.
	 */
	public static final Creator<SharedWorkoutChaptersDTO> CREATOR
			= new Creator<SharedWorkoutChaptersDTO>() {
		public SharedWorkoutChaptersDTO createFromParcel(Parcel in) {
			return new SharedWorkoutChaptersDTO(in);
		}

		// Returns an array of nulls of the requested size, which the caller fills in.
		public SharedWorkoutChaptersDTO[] newArray(int size) {
			return new SharedWorkoutChaptersDTO[size];
		}
	};

	/**
	 * Reads fields in exactly the writeToParcel order. A mismatch shifts every later value; for
	 * example, swapping the first two reads puts the title into chapterId, and reading the long at
	 * the wrong point corrupts every field after it.
	 */
	private SharedWorkoutChaptersDTO(Parcel dest) {
		chapterId = dest.readString();
		chapterTitle = dest.readString();
		chapterLength = dest.readString();
		chapterURL = dest.readString();
		chapterVTT = dest.readString();
		chapterSRT = dest.readString();
		chapterCastVTT = dest.readString();
		chapterImage = dest.readString();
		workoutTitle = dest.readString();
		mChapterThumbUrl = dest.readString();
		startTime = dest.readLong();
		srtFilePath = dest.readString();
		highQualitySuffix = dest.readString();
		mediumQualitySuffix = dest.readString();
		lowQualitySuffix = dest.readString();
		// Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
		isBreak = dest.readByte() != 0;
	}

}

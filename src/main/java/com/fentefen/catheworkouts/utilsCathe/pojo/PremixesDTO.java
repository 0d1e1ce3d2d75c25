/*
 * Mutable bean for one premix together with one of its chapters. The premix part holds an id,
 * title, length and favorite flag; the chapter part holds an id, title, length, media URL,
 * subtitle paths and a thumbnail URL. Every field is private, with a plain getter and setter and
 * no validation, so values stay null (false for the flag) until they are set.
 */
package com.fentefen.catheworkouts.utilsCathe.pojo;

public class PremixesDTO {
	private String premixesId;
	private String premixesTitle;
	/**
	 * Lengths are kept as strings rather than numbers, and callers receive them exactly as they
	 * were set.
	 */
	private String premixesLength;
	/**
	 * The field name is capitalised. Its accessors are isPremixesFavoriteButton and
	 * setPremixesFavoriteButton, and the setter can assign without "this." because its parameter
	 * differs in case.
	 */
	private boolean PremixesFavoriteButton;

	/**
	 * These chapter fields share the object with the premix fields, so one instance holds the
	 * values of one chapter.
	 */
	private String chapterTitle;
	private String chapterLength;
	private String chapterId;
    private String chapterURL;
    private String chapterVTT;
    private String chapterSRT;
    private String chapterThumbURL;

    public String getPremixesTitle() {
		return premixesTitle;
	}

	public void setPremixesTitle(String premixesTitle) {
		this.premixesTitle = premixesTitle;
	}

	public String getPremixesLength() {
		return premixesLength;
	}

	public void setPremixesLength(String premixesLength) {
		this.premixesLength = premixesLength;
	}

	public boolean isPremixesFavoriteButton() {
		return PremixesFavoriteButton;
	}

	public void setPremixesFavoriteButton(boolean premixesFavoriteButton) {
		PremixesFavoriteButton = premixesFavoriteButton;
	}

	public String getPremixesId() {
		return premixesId;
	}

	public void setPremixesId(String premixesId) {
		this.premixesId = premixesId;
	}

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

    public String getChapterThumbURL() {
        return chapterThumbURL;
    }

    public void setChapterThumbURL(String chapterThumbURL) {
        this.chapterThumbURL = chapterThumbURL;
    }
}

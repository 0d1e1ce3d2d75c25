/*
 * Named min/max length range; toString returns the name, so the option shows by its label.
 */
package com.fentefen.catheworkouts.utilsCathe.models;

public class VideoLengthSearch {

	public VideoLengthSearch(){

	}


	public String min;
	public String max;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}

/*
 * A Parcelable with no fields: writeToParcel writes nothing, and describeContents reports no
 * special contents such as file descriptors.
 */
package com.mivorio.dev700274.app904978;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item that a playback broadcast hands over; this build plays no audio, so it is empty.
 */
public class AudioItem implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}

package com.brareto.sa.UIComponent.IntroScreen

import android.os.Parcel
import android.os.Parcelable

/**
 * One intro slide: its title, its text and the URL of its picture. Passed to
 * MaterialTutorialActivity in the "tutorial_items" extra.
 */
class TutorialItem(val title: String?, val subTitle: String?, val imageUrl: String?) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TutorialItem> {
        override fun createFromParcel(parcel: Parcel): TutorialItem {
            return TutorialItem(parcel)
        }

        override fun newArray(size: Int): Array<TutorialItem?> {
            return arrayOfNulls(size)
        }
    }
}

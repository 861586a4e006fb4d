/*
 * Packs a snackbar message and its MFoodSnackbarType into a Parcel and back. writeToParcel writes
 * the message and then the type, and Creator reads them in that same order. Both reads are
 * asserted non-null, so a parcel missing either value throws.
 */
package com.zenretec.myfood.core.ui

import android.os.Parcel
import android.os.Parcelable
import com.zenretec.myfood.resources.components.MFoodSnackbarType

data class SnackbarResult(
    val message : String,
    val type : MFoodSnackbarType
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeParcelable(type, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val RESULT_KEY = "snackbar_result_key"

        @JvmField
        val CREATOR: Parcelable.Creator<SnackbarResult> = Creator()
    }

    class Creator : Parcelable.Creator<SnackbarResult> {
        override fun createFromParcel(parcel: Parcel): SnackbarResult {
            return SnackbarResult(
                parcel.readString()!!,
                parcel.readParcelable<MFoodSnackbarType>(SnackbarResult::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SnackbarResult?> {
            return arrayOfNulls(size)
        }
    }
}

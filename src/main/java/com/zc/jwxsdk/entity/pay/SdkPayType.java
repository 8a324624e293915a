/*
 * One way to pay offered with a pre-order: its code, name and icon, and whether it is the checked
 * choice (1) or not (0). Parcelable, so that it travels inside PreOrderResult; writeToParcel and
 * the Parcel constructor handle the fields in the same order.
 */
package com.zc.jwxsdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkPayType implements Parcelable {
    String pay_code;
    String pay_name;
    String pay_icon;
    int is_first_choice;

    public String getPay_code() {
        return pay_code;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getPay_icon() {
        return pay_icon;
    }

    public int isIs_first_choice() {
        return is_first_choice;
    }

    public void setIs_first_choice(int is_first_choice) {
        this.is_first_choice = is_first_choice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pay_code);
        dest.writeString(pay_name);
        dest.writeString(pay_icon);
        dest.writeInt(is_first_choice);
    }

    public SdkPayType(Parcel in) {
        pay_code = in.readString();
        pay_name = in.readString();
        pay_icon = in.readString();
        is_first_choice = in.readInt();
    }

    public static final Creator<SdkPayType> CREATOR = new Creator<SdkPayType>() {
        @Override
        public SdkPayType createFromParcel(Parcel in) {
            return new SdkPayType(in);
        }

        @Override
        public SdkPayType[] newArray(int size) {
            return new SdkPayType[size];
        }
    };

    @Override
    public String toString() {
        return "SdkPayType{pay_code='" + pay_code + "', is_first_choice=" + is_first_choice + '}';
    }
}

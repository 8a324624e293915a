/*
 * Carries a pre-order created for payment: the order id, amount, price, discount, currency and the
 * list of payment methods the user may pick from. It implements Parcelable so an instance can
 * travel inside an Intent or Bundle. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order, and Android uses CREATOR to rebuild instances.
 */
package com.zc.jwxsdk.entity.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreOrderResult implements Parcelable {

    /**
     * 我方订单号
     */
    String my_order_id;

    /**
     * 订单金额
     */
    String amt;

    String price;

    /**
     * 折扣
     */
    String discount;

    /**
     * 货币类型
     */
    String currency;

    /**
     * 支付方式
     */
    List<SdkPayType> pay_types;

    /**
     * Keeps the given pay_types list by reference, so later changes to that list show through
     * getPay_types.
     */
    public PreOrderResult(String my_order_id, String amt, String price, String discount, String currency, List<SdkPayType> pay_types) {
        this.my_order_id = my_order_id;
        this.amt = amt;
        this.price = price;
        this.discount = discount;
        this.currency = currency;
        this.pay_types = pay_types;
    }

    public String getAmt() {
        return amt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDiscount() {
        return discount;
    }

    public String getMy_order_id() {
        return my_order_id;
    }

    public List<SdkPayType> getPay_types() {
        return pay_types;
    }

    public String getPrice() {
        return price;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setMy_order_id(String my_order_id) {
        this.my_order_id = my_order_id;
    }

    public void setPay_types(List<SdkPayType> pay_types) {
        this.pay_types = pay_types;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "PreOrderResult{" +
                "my_order_id='" + my_order_id + '\'' +
                ", amt='" + amt + '\'' +
                ", price='" + price + '\'' +
                ", discount='" + discount + '\'' +
                ", currency='" + currency + '\'' +
                ", pay_types=" + pay_types +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings and then the typed list. The Parcel constructor reads them back in
     * exactly this order, so reordering or adding a field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(my_order_id);
        dest.writeString(amt);
        dest.writeString(price);
        dest.writeString(discount);
        dest.writeString(currency);
        // writeTypedList writes a count and then each SdkPayType through its own writeToParcel. A
        // null list is written as a count of -1, and createTypedArrayList reads that back as null.
        dest.writeTypedList(pay_types);
    }

    public PreOrderResult(Parcel in) {
        my_order_id = in.readString();
        amt = in.readString();
        price = in.readString();
        discount = in.readString();
        currency = in.readString();
        pay_types = in.createTypedArrayList(SdkPayType.CREATOR);
    }

    /**
     * Parcelable factory that Android looks up by this field name to recreate single instances and
     * arrays.
     */
    public static final Creator<PreOrderResult> CREATOR = new Creator<PreOrderResult>() {
        @Override
        public PreOrderResult createFromParcel(Parcel in) {
            return new PreOrderResult(in);
        }

        @Override
        public PreOrderResult[] newArray(int size) {
            return new PreOrderResult[size];
        }
    };
}

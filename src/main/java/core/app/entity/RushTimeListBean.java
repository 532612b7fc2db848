/*
 * Models a response for timed sales: a status code and message, plus a data part that holds a list
 * of time slots and a list of goods. Each field is reached through a plain getter and setter, with
 * no checks or conversion. The time-slot class also implements Parcelable, so slots can travel in
 * a Bundle or Intent. Its Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The goods class is not Parcelable and is only held here.
 */
package core.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RushTimeListBean {

    /**
     * The status code is a String, so compare it as text rather than as a number.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the two lists. Either list stays null until set, and the getters return the held list
     * itself, so a caller's changes to it show up here.
     */
    public static class DataBean {
        private List<TimeBean> time;
        private List<GoodsBean> goods;

        public List<TimeBean> getTime() {
            return time;
        }

        public void setTime(List<TimeBean> time) {
            this.time = time;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * One time slot. Its only declared constructor reads from a Parcel, so the class has no
         * no-argument constructor.
         */
        public static class TimeBean implements Parcelable {

            private String start_time;
            private String end_time;
            /**
             * An int flag, stored and parcelled as-is; no range is enforced here.
             */
            private int is_select;
            private String activity_status;
            private String hour_minute;

            /**
             * Reads in the same order writeToParcel writes: start_time, end_time, is_select,
             * activity_status, hour_minute. Adding or reordering a field on one side only shifts
             * every later value, and a String slot would then be read as an int or the reverse.
             */
            protected TimeBean(Parcel in) {
                start_time = in.readString();
                end_time = in.readString();
                is_select = in.readInt();
                activity_status = in.readString();
                hour_minute = in.readString();
            }

            /**
             * Android finds this static field by the name CREATOR to rebuild single objects and
             * arrays from a Parcel; without it, unparcelling a TimeBean fails.
             */
            public static final Creator<TimeBean> CREATOR = new Creator<TimeBean>() {
                @Override
                public TimeBean createFromParcel(Parcel in) {
                    return new TimeBean(in);
                }

                @Override
                public TimeBean[] newArray(int size) {
                    return new TimeBean[size];
                }
            };

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getIs_select() {
                return is_select;
            }

            public void setIs_select(int is_select) {
                this.is_select = is_select;
            }

            public String getActivity_status() {
                return activity_status;
            }

            public void setActivity_status(String activity_status) {
                this.activity_status = activity_status;
            }

            public String getHour_minute() {
                return hour_minute;
            }

            public void setHour_minute(String hour_minute) {
                this.hour_minute = hour_minute;
            }

            @Override
            public int describeContents() {
                // Returns 0 because no field holds a file descriptor.
                return 0;
            }

            /**
             * flags is ignored. Null strings pass through, since writeString and readString carry
             * null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(start_time);
                dest.writeString(end_time);
                dest.writeInt(is_select);
                dest.writeString(activity_status);
                dest.writeString(hour_minute);
            }
        }

        /**
         * One product row. Unlike TimeBean it is not Parcelable, so it cannot go into a Bundle or
         * Intent as it stands.
         */
        public static class GoodsBean {

            private String id;
            private String itemid;
            private String GoodsID;
            private String Title;
            private String D_title;
            private String Pic;
            /**
             * Prices, the sales count and the coupon price are all held as Strings. Parse them
             * before comparing or doing arithmetic, and expect a parse failure on null or badly
             * formed text.
             */
            private String Org_Price;
            private String Price;
            private String Sales_num;
            private String SellerID;
            private String Quan_price;
            private String Commission_jihua;
            private String Quan_id;
            private String is_coupon;
            private String IsTmall;
            private String Cid;
            private String Quan_link;
            /**
             * One of only two numeric fields; it reads 0.0 until set.
             */
            private double share_money;
            /**
             * Reads 0 until set; no other values are checked.
             */
            private int is_remind;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getItemid() {
                return itemid;
            }

            public void setItemid(String itemid) {
                this.itemid = itemid;
            }

            public String getGoodsID() {
                return GoodsID;
            }

            public void setGoodsID(String GoodsID) {
                this.GoodsID = GoodsID;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getD_title() {
                return D_title;
            }

            public void setD_title(String D_title) {
                this.D_title = D_title;
            }

            public String getPic() {
                return Pic;
            }

            public void setPic(String Pic) {
                this.Pic = Pic;
            }

            public String getOrg_Price() {
                return Org_Price;
            }

            public void setOrg_Price(String Org_Price) {
                this.Org_Price = Org_Price;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getSales_num() {
                return Sales_num;
            }

            public void setSales_num(String Sales_num) {
                this.Sales_num = Sales_num;
            }

            public String getSellerID() {
                return SellerID;
            }

            public void setSellerID(String SellerID) {
                this.SellerID = SellerID;
            }

            public String getQuan_price() {
                return Quan_price;
            }

            public void setQuan_price(String Quan_price) {
                this.Quan_price = Quan_price;
            }

            public String getCommission_jihua() {
                return Commission_jihua;
            }

            public void setCommission_jihua(String Commission_jihua) {
                this.Commission_jihua = Commission_jihua;
            }

            public String getQuan_id() {
                return Quan_id;
            }

            public void setQuan_id(String Quan_id) {
                this.Quan_id = Quan_id;
            }

            public String getIs_coupon() {
                return is_coupon;
            }

            public void setIs_coupon(String is_coupon) {
                this.is_coupon = is_coupon;
            }

            public String getIsTmall() {
                return IsTmall;
            }

            public void setIsTmall(String IsTmall) {
                this.IsTmall = IsTmall;
            }

            public String getCid() {
                return Cid;
            }

            public void setCid(String Cid) {
                this.Cid = Cid;
            }

            public String getQuan_link() {
                return Quan_link;
            }

            public void setQuan_link(String Quan_link) {
                this.Quan_link = Quan_link;
            }

            public double getShare_money() {
                return share_money;
            }

            public void setShare_money(double share_money) {
                this.share_money = share_money;
            }

            public int getIs_remind() {
                return is_remind;
            }

            public void setIs_remind(int is_remind) {
                this.is_remind = is_remind;
            }
        }
    }
}

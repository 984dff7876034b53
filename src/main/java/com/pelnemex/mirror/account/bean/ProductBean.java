/*
 * Carries one purchasable product plan as plain data. It holds display and short names, prices
 * with their text forms, currency fields, a period type, several int counters, descriptions, and a
 * list of ProductIdsBean entries. Each entry pairs a product id with a provider type and a
 * subscription flag. Both classes are Serializable and contain only getters, setters and toString,
 * with no validation or parsing.
 */
package com.pelnemex.mirror.account.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every reachable object to be serializable, so a whole bean and its
 * product_ids elements can be written only because ProductIdsBean implements Serializable too.
 */
public class ProductBean implements Serializable {

    private String display_name;
    private String short_name;
    /**
     * Prices are kept as Strings, so this class does no arithmetic, rounding or currency
     * formatting; comparing price with original_price would need parsing first.
     */
    private String price;
    private String original_price;
    private String currency_unit;
    private String original_price_text;
    private String price_text;
    /**
     * Unset int fields stay 0 and their getters return 0, so an absent value cannot be told apart
     * from an explicit zero.
     */
    private int max_online_num;
    private int is_range_price;
    private int order_num;
    private String price_detail_desc;
    private String product_desc;
    private String currency;
    private String period_type;
    /**
     * Declared as the List interface; serializing the bean works only if the list object actually
     * stored is serializable, as java.util.ArrayList is.
     */
    private List<ProductIdsBean> product_ids;
    private String gift_plan_desc;

    public String getCurrency() {
        return currency;
    }

    public String getCurrency_unit() {
        return currency_unit;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getGift_plan_desc() {
        return gift_plan_desc;
    }

    public int getIs_range_price() {
        return is_range_price;
    }

    public int getMax_online_num() {
        return max_online_num;
    }

    public int getOrder_num() {
        return order_num;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getOriginal_price_text() {
        return original_price_text;
    }

    public String getPeriod_type() {
        return period_type;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_detail_desc() {
        return price_detail_desc;
    }

    public String getPrice_text() {
        return price_text;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    /**
     * Returns the stored list itself, possibly null, so changes made through it alter this bean.
     */
    public List<ProductIdsBean> getProduct_ids() {
        return product_ids;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrency_unit(String currency_unit) {
        this.currency_unit = currency_unit;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setGift_plan_desc(String gift_plan_desc) {
        this.gift_plan_desc = gift_plan_desc;
    }

    public void setIs_range_price(int is_range_price) {
        this.is_range_price = is_range_price;
    }

    public void setMax_online_num(int max_online_num) {
        this.max_online_num = max_online_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setOriginal_price_text(String original_price_text) {
        this.original_price_text = original_price_text;
    }

    public void setPeriod_type(String period_type) {
        this.period_type = period_type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_detail_desc(String price_detail_desc) {
        this.price_detail_desc = price_detail_desc;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    /**
     * Stores the caller's list reference without copying; later edits to that list show up here.
     */
    public void setProduct_ids(List<ProductIdsBean> product_ids) {
        this.product_ids = product_ids;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order but leaves out period_type and gift_plan_desc. A null
        // String prints as 'null' inside its quotes, and product_ids prints through each element's
        // toString.
        return "ProductBean{" +
                "display_name='" + display_name + '\'' +
                ", short_name='" + short_name + '\'' +
                ", price='" + price + '\'' +
                ", original_price='" + original_price + '\'' +
                ", currency_unit='" + currency_unit + '\'' +
                ", original_price_text='" + original_price_text + '\'' +
                ", price_text='" + price_text + '\'' +
                ", max_online_num=" + max_online_num +
                ", is_range_price=" + is_range_price +
                ", order_num=" + order_num +
                ", price_detail_desc='" + price_detail_desc + '\'' +
                ", product_desc='" + product_desc + '\'' +
                ", currency='" + currency + '\'' +
                ", product_ids=" + product_ids +
                '}';
    }

    /**
     * Static nested, so it carries no reference to an enclosing ProductBean and can be created and
     * serialized on its own.
     */
    public static class ProductIdsBean implements Serializable {

        private String product_id;
        private int provider_type;
        private int is_subscribe;

        public int getIs_subscribe() {
            return is_subscribe;
        }

        public String getProduct_id() {
            return product_id;
        }

        public int getProvider_type() {
            return provider_type;
        }

        public void setIs_subscribe(int is_subscribe) {
            this.is_subscribe = is_subscribe;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProvider_type(int provider_type) {
            this.provider_type = provider_type;
        }

        @Override
        public String toString() {
            // Omits is_subscribe, so two entries that differ only in that flag print identically.
            return "ProductIdsBean{" +
                    "product_id='" + product_id + '\'' +
                    ", provider_type=" + provider_type +
                    '}';
        }
    }
}

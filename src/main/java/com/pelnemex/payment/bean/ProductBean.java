package com.pelnemex.payment.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The payment catalogue of one product id: its goods in four groups. Cached as "product.cache".
 */
public class ProductBean extends BaseBean implements Serializable {
    @SerializedName("goods")
    private Goods goods;

    public Goods getGoods() {
        return goods;
    }

    public static class Goods implements Serializable {
        @SerializedName("personal")
        private List<GoodsData> personal;
        @SerializedName("commercial")
        private List<GoodsData> commercial;
        @SerializedName("extend1")
        private List<GoodsData> extend1;
        @SerializedName("extend2")
        private List<GoodsData> extend2;

        public List<GoodsData> getPersonal() {
            return personal;
        }

        public List<GoodsData> getCommercial() {
            return commercial;
        }

        public List<GoodsData> getExtend1() {
            return extend1;
        }

        public List<GoodsData> getExtend2() {
            return extend2;
        }
    }

    @Override
    public String toString() {
        return "ProductBean{personal=" + (goods == null ? null : goods.personal) + ", extend1="
                + (goods == null ? null : goods.extend1) + "}";
    }
}

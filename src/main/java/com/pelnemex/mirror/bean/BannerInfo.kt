/*
 * Holds one banner entry's fields as mutable properties and prints them for logging.
 */
package com.pelnemex.mirror.bean

/**
 * @description Banner实体类
 */
class BannerInfo(
    var id: Int,
    var image: String,
    var language: String,
    var link: String,
    var option: Int,
    var order: Int,
    var pro_id: Int
) {
    /**
     * String fields are shown in single quotes and numeric ones bare, in constructor order.
     */
    override fun toString(): String {
        return "BannerInfo(" +
                "id=$id, " +
                "image='$image', " +
                "language='$language', " +
                "link='$link', " +
                "option=$option, " +
                "order=$order, " +
                "pro_id=$pro_id" +
                ")"
    }
}

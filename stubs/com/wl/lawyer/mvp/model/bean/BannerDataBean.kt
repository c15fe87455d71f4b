// Stand-in for the maker's own banner bean (com.wl.lawyer.mvp.model.bean.BannerDataBean, not servable here).
package com.wl.lawyer.mvp.model.bean

/** One banner page: an image URL or a drawable resource id. */
class BannerDataBean {
    var path: String? = null
    var res: Int? = null
}

// Stand-in for the Baidu map SDK (not served by any registry): only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** 地图状态：中心点、缩放级别和可见范围 */
public class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        // 可见范围以中心点对称，半宽 2^(8-zoom) 度；取 2 的幂，中点算回来正好是 target
        double d = Math.scalb(1.0, 8 - Math.round(zoom));
        bound = new LatLngBounds(new LatLng(target.latitude + d, target.longitude + d),
                new LatLng(target.latitude - d, target.longitude - d));
    }
}

/*
 * Pairs a list of map coordinates with one AMap location fix, and is built through the nested
 * Builder because the constructor is private.
 */
package com.ixdelor.health.xfjh.bean;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class MapPointsBean implements Serializable {
    /**
     * 经纬度对象列表
     */
    public List<LatLng> latLngs;
    /** 高德地图定位类 */
    public AMapLocation aMapLocation;
    /**
     * The list reference is kept as given, so later changes to the caller's list show in the bean;
     * both fields stay null unless set.
     */
    private MapPointsBean(Builder builder) {
        latLngs = builder.latLngs;
        aMapLocation = builder.aMapLocation;

    }
    public static final class Builder {
        private List<LatLng> latLngs;
        private AMapLocation aMapLocation;

        public Builder() {
        }
        /** 设置经纬度对象列表 */
        public Builder latLngs(List<LatLng> val) {
            this.latLngs = val;
            return this;
        }
        /** 设置高德地图定位类 */
        public Builder aMapLocation(AMapLocation aMapLocation) {
            this.aMapLocation = aMapLocation;
            return this;
        }

        public MapPointsBean build() {
            return new MapPointsBean(this);
        }
    }
}

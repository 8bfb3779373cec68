/*
 * Converts between AMap location objects, LatLng points and a text encoding. One location is a
 * comma-separated record, and a group joins records with semicolons. parseLocations runs each
 * piece through parseLocation and keeps only the pieces that decode to a location.
 */
package com.ixdelor.health.xfjh.map;

import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位解析
 */

public class LocationCodec {
    /**
     * list转LatLng
     */
    public static List<LatLng> toLatLngs(List<AMapLocation> list) {
        List<LatLng> result = new ArrayList<LatLng>();
        // A null input gives an empty list rather than null; otherwise there is one point per
        // location, in the same order.
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            AMapLocation AMapLocation = list.get(i);
            double latitude = AMapLocation.getLatitude();
            double longitude = AMapLocation.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            result.add(latLng);
        }
        return result;
    }
    /**
     * 解析定位
     */
    public static AMapLocation parseLocation(String locationStr) {
        if (locationStr == null || locationStr.equals("") || locationStr.equals("[]")){
            return null;
        }
        AMapLocation AMapLocation = null;
        String[] strArr = locationStr.split(",");
        // Six fields are read as latitude, longitude, provider, time, speed and bearing; for
        // example "30.5,114.3,gps,1000,1.5,90" gives latitude 30.5, longitude 114.3 and time 1000.
        // Two fields are latitude and longitude with the GPS provider, and any other count returns
        // null. A numeric field that fails to parse throws NumberFormatException.
        if (strArr.length == 6) {
            AMapLocation = new AMapLocation(strArr[2]);
            AMapLocation.setProvider(strArr[2]);
            AMapLocation.setLatitude(Double.parseDouble(strArr[0]));
            AMapLocation.setLongitude(Double.parseDouble(strArr[1]));
            AMapLocation.setTime(Long.parseLong(strArr[3]));
            AMapLocation.setSpeed(Float.parseFloat(strArr[4]));
            AMapLocation.setBearing(Float.parseFloat(strArr[5]));
        } else if (strArr.length == 2) {
            AMapLocation = new AMapLocation(LocationManager.GPS_PROVIDER);
            AMapLocation.setLatitude(Double.parseDouble(strArr[0]));
            AMapLocation.setLongitude(Double.parseDouble(strArr[1]));
        }
        return AMapLocation;
    }
    /**
     * 解析组定位
     */
    public static ArrayList<AMapLocation> parseLocations(String locationsStr) {
        ArrayList<AMapLocation> locationList = new ArrayList<AMapLocation>();
        // locationsStr must not be null; empty pieces, such as the one between ";;", decode to
        // null and are skipped.
        String[] strArr = locationsStr.split(";");
        for (int i = 0; i < strArr.length; i++) {
            AMapLocation AMapLocation = parseLocation(strArr[i]);
            if (AMapLocation != null) {
                locationList.add(AMapLocation);
            }
        }
        return locationList;
    }

}

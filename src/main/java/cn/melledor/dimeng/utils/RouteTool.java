/*
 * Customizes the AMap walking-route overlay so the start and end markers use the empty mipmap
 * image and the route line width comes from a field the caller sets.
 */
package cn.melledor.dimeng.utils;

import android.content.Context;

import cn.melledor.dimeng.R;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class RouteTool extends WalkRouteOverlay {
    public RouteTool(Context context, AMap aMap, WalkPath walkPath, LatLonPoint latLonPoint, LatLonPoint latLonPoint1) {
        super(context, aMap, walkPath,latLonPoint, latLonPoint1);
    }

    /**
     * Stays 0f until setView is called; getBuslineWidth returns whatever value the field holds at
     * the moment it is asked.
     */
    public float lineWidth;
    public void setView(float width)
    {
        lineWidth =width;
    }
    /**
     * 起点和终点使用空图标
     */
    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.empty);
    }
    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.empty);
    }

    /**
     * 路线宽度像素
     */
    @Override
    protected float getBuslineWidth() {
        return lineWidth;
    }
}

/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer and a location device are
 * not rebuilt): a touch listener type named by com.amap.api.col.l3.x.
 */
package com.amap.api.col.l3;

public interface ej {
}

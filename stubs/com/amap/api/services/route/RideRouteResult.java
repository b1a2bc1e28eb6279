/* Stand-in for the AMap search SDK (a route server, not to be had here): a ride route answer, never made here. */
package com.amap.api.services.route;

public class RideRouteResult {
}

// Stand-in for the AMap navigation engine's TrafficFacilityInfo: only passed to listener callbacks (no members used).
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}

// Stand-in for the AMap SDK's GeocodeResult: the answer of a forward geocode (never requested by this app).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

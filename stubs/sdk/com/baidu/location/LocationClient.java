// Stand-in for the Baidu location SDK (not served): the app only declares a field of this type
// (ZFApplication.locationClient) and never calls it, so the class has no members.
package com.baidu.location;

public class LocationClient {
}

/*
 * Reports the loader target as a fixed string, so any caller on this build gets "fabric".
 */
package architectury_inject_dimensionalquarry_common_f989e8ea734f4d4ea9ba5dc574a66d01_d28b0e783598a6625b80c448507d799b64a5bdb4df42923d1bafc28352e6f5eedimensionalquarrycommon110devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}

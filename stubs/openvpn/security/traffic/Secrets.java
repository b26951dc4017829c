package openvpn.security.traffic;

/**
 * Stand-in for the generated native secrets class. Each getter returns this stand-in's own random
 * value, sized so that the AES keys the callers join are 32 bytes and the IVs 16 bytes. The
 * argument is unused.
 */
public class Secrets {

    // domain key (32)
    public String get6bc7738a0c8132416105ddef25ae2a62(String packageName) {
        return "rbnBB6y1o6p9To6uYITPRnyeh004FQcV";
    }

    // domain IV (16), also the last part of the data_tunnel key
    public String get16498eb79686a2dc2c552b15c2c1f7a0(String packageName) {
        return "4BNktkqk4AKxj52t";
    }

    // data_tunnel key parts (7 + 7)
    public String get4c0a51c7cda8932593d21e274efd1dff(String packageName) {
        return "RjAWzoD";
    }

    public String get0cd0ec5955f325c7587f7bda4554bcd6(String packageName) {
        return "lGLy6lX";
    }

    // data_tunnel IV parts (5 + 5 + 4)
    public String get5c61c34891ec5879f6d658a16cf14e99(String packageName) {
        return "LwBng";
    }

    public String get92a03cf1fe62000e7ec664610003135c(String packageName) {
        return "wWc9h";
    }

    public String getfe85113606297a309881305f512359e7(String packageName) {
        return "okot";
    }

    // ray_config key parts (10 + 10 + 10); the first is also the auth token's prefix
    public String getc5c3b6f1606c45e7462a4fb4babec5f1(String packageName) {
        return "zUNuja2l8H";
    }

    public String getfc96fdf7c6c6fa130dfdbc406b26e68a(String packageName) {
        return "MesbBK6NqG";
    }

    public String get294ef20e05970de0c3cecab7e7456f65(String packageName) {
        return "6AWhG44s0q";
    }

    // ray_config IV parts (5 + 5 + 4)
    public String getfb39e04e45558c0481b428be4277f04c(String packageName) {
        return "bulO5";
    }

    public String getf592b0b72720d22def62f7f174831e74(String packageName) {
        return "8dojf";
    }

    public String get0907a9e8d3d05cafbb0ed6e92b26a932(String packageName) {
        return "4BOm";
    }

    // auth token suffix
    public String get4b01a51dee9e3a205824aea188bb4a02(String packageName) {
        return "fwYSt7bmeldK1Y7F";
    }

    // config key prefix (13 + "openvpnMainActivity") and IV suffix ("thisToast" + 7)
    public String get6cf9409a3d91e55057d28a9114b6747a(String packageName) {
        return "qClnrcQhgQUbj";
    }

    public String getb65b9f0ca59ce4652474c1aa7e0f15ba(String packageName) {
        return "15fovSl";
    }
}

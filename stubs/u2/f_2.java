package u2;

/** Stand-in for the ads SDK's ad request, built with new f_2.a_2().c(). */
public class f_2 {

    /** A unit id the stand-in can serve: set, and not the "null" placeholder. */
    public static boolean a(String unitId) {
        return unitId != null && !unitId.isEmpty() && !unitId.equals("null");
    }

    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}

package g2;

/** Stand-in for the native template's style, built with new a_2.a_3().a(). */
public class a_2 {

    public static class a_3 {
        public a_2 a() {
            return new a_2();
        }
    }
}

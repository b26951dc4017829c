package y1;

/** Stand-in for the networking library's error: a() the HTTP code (0 for no reply), b() the detail. */
public class a_2 extends Exception {
    private final int code;

    public a_2(int code, String detail) {
        super(detail);
        this.code = code;
    }

    public int a() {
        return code;
    }

    public String b() {
        return getMessage();
    }
}

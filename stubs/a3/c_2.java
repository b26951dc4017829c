package a3;

/** Stand-in for the ads SDK's start listener. */
public interface c_2 {
    void a(b_2 status);
}

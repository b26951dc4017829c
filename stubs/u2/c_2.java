package u2;

/** Stand-in for the ads SDK's ad listener base: a(error) when an ad fails to load. */
public abstract class c_2 {
    public void a(String error) {
    }
}

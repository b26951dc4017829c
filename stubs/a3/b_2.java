package a3;

/** Stand-in for the ads SDK's start status. */
public class b_2 {
}

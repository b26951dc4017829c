package e3;

/** Stand-in for the ads SDK's interstitial load callback: b(ad) loaded, a(error) failed. */
public abstract class b_2 {
    public void b(a_2 interstitialAd) {
    }

    public void a(String error) {
    }
}

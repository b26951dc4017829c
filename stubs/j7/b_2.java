package j7;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Stand-in for the OpenVPN engine's activity base. R(config) reads the decrypted config (O) into
 * the profile that Q() returns; M(listener) registers the listener that the engine's state changes
 * reach; K is the running engine, or null.
 */
public abstract class b_2 extends AppCompatActivity {
    public static OpenVPNService K;
    private final Profile profile = new Profile();

    public abstract String O(String str);

    public abstract Intent P();

    public void M(c_2 listener) {
        VpnStatus.listener = listener;
    }

    public void N() {
        VpnStatus.listener = null;
    }

    public void R(String config) {
        profile.config = O(config);
    }

    public Profile Q() {
        return profile;
    }

    /** The profile the engine starts: the config text and the options the app sets. */
    public static class Profile {
        public String config;
        public boolean p0;
        public boolean Y;
        public String p;
        public boolean M;
        public boolean L;
    }

    /** State listener: a() unknown, d() auth failed, e() connecting, f() connected, g() stopped. */
    public interface c_2 {
        void a();

        void b();

        void c();

        void d();

        void e();

        void f();

        void g();
    }
}

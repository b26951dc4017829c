package v2ray.ang.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import v2ray.ang.util.AngConfigManager;

/**
 * Stand-in for the V2Ray engine's view model: isRunning() is the engine's state, and
 * startListenBroadcast makes this the model that the engine's start and stop reach.
 */
public class MainViewModel extends AndroidViewModel {
    public static MainViewModel listening;
    private final MutableLiveData<Boolean> running = new MutableLiveData<>(false);

    public MainViewModel(Application application) {
        super(application);
    }

    /**
     * Replaces any earlier listener; no broadcast receiver is registered here.
     */
    public void startListenBroadcast() {
        listening = this;
    }

    public void remove_all_server() {
        AngConfigManager.INSTANCE.removeAll();
    }

    public String getSubscriptionId() {
        return "";
    }

    /** The stand-in's engine reads AngConfigManager's list directly: nothing to reload. */
    public void reloadServerList() {
    }

    public MutableLiveData<Boolean> isRunning() {
        return running;
    }
}

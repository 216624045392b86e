package watchface.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's low flag, from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class BatteryModel extends Model {

    private final Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            read(intent);
        }
    };

    public BatteryModel(Context context) {
        super(StatusKey.BATTERY_LOW_STATUS, false);
        this.context = context;
    }

    public boolean isLowBattery() {
        return (Boolean) value;
    }

    @Override
    protected void start() {
        // registerReceiver returns the sticky intent at once, so the current flag is read before
        // any new broadcast.
        read(context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    protected void stop() {
        // Binder calls this only after start, when the last unbind brings the count to zero.
        context.unregisterReceiver(receiver);
    }

    /** No sticky broadcast yet reads as not low. */
    private void read(Intent intent) {
        update(intent != null && intent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false));
    }
}

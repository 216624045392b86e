package watchface.data;

import android.app.ActivityThread;
import android.content.Context;

import com.samsung.android.watch.watchface.data.ModelHealth;

import java.util.EnumMap;

/**
 * Hands out one model of each type, made on first request over the application context.
 */
public class ServiceRegistry {

    private static final ServiceRegistry instance = new ServiceRegistry();

    private final EnumMap<ModelType, Model> models = new EnumMap<>(ModelType.class);

    public static ServiceRegistry getInstance() {
        return instance;
    }

    public Model getModel(ModelType type) {
        return models.computeIfAbsent(type, ServiceRegistry::create);
    }

    public void clear() {
        models.clear();
    }

    private static Model create(ModelType type) {
        Context context = ActivityThread.currentApplication();
        return switch (type) {
            case BATTERY -> new BatteryModel(context);
            case MEDIACONTROLLER -> new MediaModel(context);
            case NOTIFICATION -> new NotificationModel();
            case HEALTH -> new ModelHealth();
        };
    }
}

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
        // Each type is made once and kept until clear, so later calls return the same model.
        return models.computeIfAbsent(type, ServiceRegistry::create);
    }

    public void clear() {
        // Models already handed out are not stopped; the next request makes a new one.
        models.clear();
    }

    private static Model create(ModelType type) {
        // The application context, so a model holds on to no activity or service.
        Context context = ActivityThread.currentApplication();
        Model model = null;
        switch (type) {
            case BATTERY:
                model = new BatteryModel(context);
                break;
            case MEDIACONTROLLER:
                model = new MediaModel(context);
                break;
            case NOTIFICATION:
                model = new NotificationModel();
                break;
            case HEALTH:
                model = new ModelHealth();
                break;
        }
        return model;
    }
}

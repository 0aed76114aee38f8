package config.props;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.h0_2;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import app.ads3.AdvertisementUtils;
import app.appwall.AppWallUtils;
import app.audio.util.SelectedItems;
import app.tasks.AppWallTask;
import app.tasks.TaskState;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.FlagHolder;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import app.appwall.GiftFilter;
import giftmodel.GiftDataSet;
import listener.AppWallDataListener;
import listener.GiftLoadListener;
import transform.Reloadable;

/**
 * The untyped fields hold different types depending on the constructor used. Each method casts
 * them to the types it expects, so it only works on an instance built with the matching layout.
 * Glide's connectivity monitor and registry supplier, a disk cache editor and a state tracker were
 * library code the shrinker merged here; they are the libraries' own and were left out.
 */
public final class GiftRegistry {
    public static volatile GiftRegistry instance;
    public Object giftStore;
    public Object networkCallback;
    public Object connectivityRef;
    public boolean networkAvailable;

    /**
     * The inner registry keeps the gift data set and a TaskState that points back to it. The outer
     * instance keeps the listener holder and a flag holder.
     */
    public GiftRegistry() {
        FlagHolder flagHolder = new FlagHolder();
        flagHolder.enabled = true;
        networkCallback = flagHolder;
        new ArrayList<AppWallDataListener>();
        SelectedItems processor = new SelectedItems();
        processor.items = new ArrayList<>();
        processor.progressListeners = new ArrayList<>();
        processor.selectionListeners = new ArrayList<>();
        connectivityRef = processor;
        GiftRegistry registry = new GiftRegistry(0);
        registry.giftStore = new GiftDataSet();
        registry.connectivityRef = processor;
        TaskState state = new TaskState();
        state.appWallInfo = registry;
        registry.networkCallback = state;
        giftStore = registry;
        // The stored gifts are loaded once, when the registry is first built.
        state.setBusy(0);
        new AppWallTask(state, 0).start();
    }

    /**
     * The instance field is volatile, so the double-checked lock never hands out a partly built
     * registry.
     */
    public static GiftRegistry getInstance() {
        if (instance == null) {
            synchronized (GiftRegistry.class) {
                if (instance == null) {
                    instance = new GiftRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 添加联盟应用数据监听器
     *
     * @param listener 监听器
     */
    public void addListener(AppWallDataListener listener) {
        var processor = (SelectedItems) this.connectivityRef;
        // A listener that is already registered is not added again.
        if (!processor.items.contains(listener)) processor.items.add(listener);
    }

    /**
     * 检查是否需要刷新联盟应用数据
     * 列表为空，或距上次刷新已超过刷新时间间隔时刷新
     */
    public void checkRefreshInterval() {
        // Without a network the data is never refreshed.
        if (!networkAvailable) {
            return;
        }

        boolean refresh = ((GiftDataSet) giftStore).gifts.isEmpty();

        if (!refresh) {
            long currentTime = System.currentTimeMillis();
            SharedPreferences preferences = AdvertisementUtils.getAppwallPreferences().getPreferences();
            // A missing lastTime counts as 0, so elapsed is the whole current time and a refresh
            // follows.
            long elapsed = currentTime - (preferences != null ? preferences.getLong("lastTime", 0L) : 0L);
            SharedPreferences intervalPreferences = AdvertisementUtils.getAppwallPreferences().getPreferences();
            // The default interval is 518400000 ms, which is 6 days.
            refresh = elapsed > (intervalPreferences != null ? intervalPreferences.getLong("interval", 518400000L) : 518400000L);
        }

        if (refresh) {
            var mediaTaskExecutor = ((TaskState) this.networkCallback);
            mediaTaskExecutor.startBackgroundTask();
        }
    }

    /**
     * 打开联盟应用
     *
     * @param gift 联盟应用实体信息
     */
    public void openGift(final GiftEntity gift) {
        // 记录打开次数
        gift.openCount++;
        ExecutorFactory.io().execute(new GiftOpenTask(gift, 0));
        // 预加载联盟应用图标
        ((GiftRegistry) giftStore).notifyGiftOpened(gift, false);
        Application app = ActivityTracker.getInstance().getApplication();

        // 在应用市场中打开联盟应用，失败时提示
        if (app != null && !AppUtils.openInMarket(app, gift.marketUrl)) {
            Toast.makeText(app, R.string.gift_open_failed, Toast.LENGTH_SHORT).show();
        }
        // 通知联盟应用数据变化
        ((SelectedItems) this.connectivityRef).notifyDataChanged();
    }

    /**
     * 网络可用时把联盟应用列表交给过滤器处理，否则传入空列表
     */
    public Object collectGifts(Reloadable first) {
        // The networkAvailable flag checked here belongs to the instance this method is called on.
        ArrayList<GiftEntity> gifts = networkAvailable ? ((GiftDataSet) giftStore).gifts : new ArrayList<>(0);
        return first.select(gifts);
    }

    /**
     * 获取满足显示条件的联盟应用个数，列表为空时返回 6
     *
     * @return 联盟应用个数
     */
    public int countOpenableGifts() {
        // Counts gifts that have either display flag set, but returns 6 for an empty list.
        ArrayList gifts = ((GiftDataSet) ((GiftRegistry) giftStore).giftStore).gifts;
        int count;
        if (gifts.isEmpty()) {
            count = 6;
        } else {
            count = 0;
            for (GiftEntity gift : (ArrayList<GiftEntity>) gifts) {
                boolean[] flags = GiftFilter.getBadgeFlags(gift);
                if (!flags[0] && !flags[1]) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * 预加载筛选后联盟应用的图标
     */
    public void notifyGiftOpened(GiftEntity gift, boolean flag) {
        h0_2 filter = new h0_2();
        filter.b = gift;
        filter.a = flag;
        // Every gift that the filter returns from collectGifts has its icon preloaded.
        for (GiftEntity entity : (List<GiftEntity>) collectGifts(filter)) {
            AppWallUtils.preloadIcon(entity.iconUrl);
        }
    }

    /**
     * On the main thread when an app-wall load finished (TaskState.onTaskFinished). The stored
     * list (type 0) becomes the data and marks it ready (networkAvailable), then a refresh follows
     * if it is empty or old. A network update (type 1) replaces the data only when it brought
     * gifts; the gift tabs then reload what there is.
     */
    public void applyLoadResult(int type, GiftDataSet dataSet) {
        SelectedItems listeners = (SelectedItems) connectivityRef;
        if (type != 1) {
            giftStore = dataSet;
            networkAvailable = true;
            listeners.notifyDataChanged();
            checkRefreshInterval();
            return;
        }
        if (!dataSet.gifts.isEmpty()) {
            giftStore = dataSet;
            listeners.notifyDataChanged();
        }
        for (Object listener : new ArrayList<>(listeners.items)) {
            if (listener instanceof GiftLoadListener) {
                ((GiftLoadListener) listener).reloadGifts();
            }
        }
    }

    /**
     * On the main thread when an app-wall load started (TaskState.setBusy): the gift tabs show
     * loading while their grids are empty.
     */
    public void notifyLoadStarted() {
        for (Object listener : new ArrayList<>(((SelectedItems) connectivityRef).items)) {
            if (listener instanceof GiftLoadListener) {
                ((GiftLoadListener) listener).refreshState();
            }
        }
    }

    public void removeListener(AppWallDataListener listener) {
        ((SelectedItems) this.connectivityRef).items.remove(listener);
    }

    /**
     * Leaves every field null; the default constructor fills them in afterwards.
     */
    public GiftRegistry(int unused) {
    }
}

package app.tasks;

import app.records.ConvertRecordStore;

import com.prisario.videoconvert.entity.VtaEntity;

/**
 * Records off the main thread what happened to a render (RenderManager): code 0 started, 1
 * finished, 2 failed, 3 cancelled, in the output row of the store's output type.
 */
public final class RecordStateTask implements Runnable {
    public final ConvertRecordStore store;
    public final VtaEntity entity;
    public final int code;

    public RecordStateTask(ConvertRecordStore store, VtaEntity entity, int code) {
        this.store = store;
        this.entity = entity;
        this.code = code;
    }

    @Override
    public void run() {
        store.record(entity, code);
    }
}

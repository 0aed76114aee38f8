/*
 * Runs one audio job against the shared native handle. Index 0 passes the whole AudioInfo to
 * videoToAudio, and any other index passes its input file, speed and output file to
 * updatePlaybackSpeed.
 */
package render;

import com.prisario.editor.AudioInfo;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;

public final class AudioInfoTask implements Runnable {

    public final int index;
    public final CommonTaskHandle handle;
    public final AudioInfo info;

    public AudioInfoTask(CommonTaskHandle handle, AudioInfo info, int index) {
        this.index = index;
        this.handle = handle;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (index){
            case 0:
                 CommonTaskHandle.videoToAudio(handle, CommonTaskHandle.nativeHandle, info);
                 break;
            // Any non-zero index, negative ones included, takes the speed-change path.
            default:
                 CommonTaskHandle.updatePlaybackSpeed(handle, CommonTaskHandle.nativeHandle,
                         info.input_file,
                         info.speed,
                         info.output_file);
                 break;
        }
    }
}

/*
 * Dispatches one video job for an AVFrameInfo to a CommonTaskHandle operation chosen by index,
 * always against the shared native handle. 0 exports, 1 converts, 2 synthesizes, 3 changes speed
 * using the mute flag and a temporary directory, and any other index calls videoReserve.
 */
package render;

import com.prisario.editor.AVFrameInfo;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;

public final class FrameInfoTask implements  Runnable {

    public final int index;
    public final CommonTaskHandle handle;
    public final AVFrameInfo info;

    public FrameInfoTask(CommonTaskHandle handle, AVFrameInfo info, int index) {
        this.index = index;
        this.handle = handle;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (index){
            case 0:
                 // This is the only case that calls an instance method on handle rather than a
                 // static helper.
                 handle.nativeaveditExport(CommonTaskHandle.nativeHandle, info);
                 break;
            case 1:
                 CommonTaskHandle.videoConversion(handle, CommonTaskHandle.nativeHandle, info);
                 break;
            case 2:
                 CommonTaskHandle.videoSynthesis(handle, CommonTaskHandle.nativeHandle, info);
                 break;
            case 3:
                 CommonTaskHandle.updateMediaFileSpeed(handle, CommonTaskHandle.nativeHandle,
                         info.input_file,
                         info.speed,
                         info.isMute,
                         info.output_mp4, info.outTemporaryfiledirectory);
                  break;
            // Catches every index outside 0 to 3, negative ones included.
            default:
                CommonTaskHandle.videoReserve(handle, CommonTaskHandle.nativeHandle, info);
                break;
        }
    }

}

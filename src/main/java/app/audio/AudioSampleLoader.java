/*
 * Holds the state of one background waveform load: MixerManager.loadSample sets owner and clears
 * released, and removeSample or clearSamples detach it again. samplePath builds the cache file
 * location.
 */
package app.audio;

import app.audio.util.MediaUtils;
import text.ColorInterpolator;
import app.util.AppUtils;
import app.util.MultiRoleHolder;

import com.prisario.videoconvert.entity.MixerAudio;

import java.io.File;

/**
 * 波形样本加载后台任务；持有宿主 {@link MixerManager}。
 */
public final class AudioSampleLoader {
    public final MultiRoleHolder poster = MultiRoleHolder.getInstance();

    /** 宿主；为 null 表示已取消。 */
    public MixerManager owner;

    /** 是否已释放 */
    public boolean released;

    /** 音频波形样本缓存文件路径；目录不存在时先创建。 */
    public static String samplePath(MixerAudio audio) {
        // The name comes from hashing audio.path, so each source path maps to one fixed .data
        // file.
        String md5 = AppUtils.md5(audio.path);
        String dirPath = MediaUtils.getBaseDir(1) + "AudioSamples/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return ColorInterpolator.concat(dirPath, md5, ".data");
    }

}

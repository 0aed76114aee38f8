package com.prisario.videoconvert.player;

/**
 * 播放事件监听器，通过 {@link NewIjkPlayer#setOnEventListener(PlayerEventListener)} 设置。
 * native 层事件由 {@link PlayerEventHandler} 处理。
 */
public interface PlayerEventListener {
}

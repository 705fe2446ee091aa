package lib.common.exoplayer

/**
 *
 * 直接实现本接口默认重写全部方法
 * 如果自己重写 便不会走父类方法
 * 所以需要弹窗的地方重写自己需要的方法即可
 */
interface AudioObserver {
    /**
     * 播放进度 外部弹窗需要实现本方法
     */
    fun onProgress(currentDuration: Long, totalDuration: Long) {}

    /**
     * 播放重置
     */
    fun onReset() {}

    /**
     * 播放的内容
     */
    fun onAudioBean(audioBean: EarSongItem) {}

}

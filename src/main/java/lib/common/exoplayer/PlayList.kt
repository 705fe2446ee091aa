/*
 * Keeps one shared in-memory queue of EarSongItem entries with a cursor over it, reached through
 * the lazy instance. Callers load the list with initData and then move through it with startAudio,
 * nextAudio or previousAudio. nextAudio and previousAudio wrap at both ends, and setCurrentAudio
 * jumps to a chosen item. currentAudio and currentIndex are the state that all of these read and
 * change.
 */
package lib.common.exoplayer

import lib.common.base.BaseApplication

class PlayList private constructor() {

    private val currentAudioList: MutableList<EarSongItem>
    private var currentAudio: EarSongItem? = null
    private var currentIndex: Int = 0


    init {
        currentAudioList = ArrayList()
    }

    fun initData() {
        replacePlayList(getRadioList(BaseApplication.baseAppContext.applicationContext))
    }

    fun initData(list: List<EarSongItem>) {
        replacePlayList(list)
    }

    fun currentAudio(): EarSongItem? {
        return currentAudio
    }

    private fun replacePlayList(list: List<EarSongItem>) {
        currentAudioList?.clear()
        currentAudioList?.addAll(list)
    }

    fun startAudio(): EarSongItem? {
        if (!isListEmpty(currentAudioList)) {
            currentAudio = currentAudioList[0]
        }
        return currentAudio
    }

    fun nextAudio(): EarSongItem? {
        if (!isListEmpty(currentAudioList)) {
            // Wraps forward: with 3 items, index 2 goes to 0, and any lower index steps up by one.
            currentIndex = if (currentIndex < currentAudioList.size - 1) currentIndex + 1 else 0
            currentAudio = currentAudioList[currentIndex]
        } else {
            currentAudio = null
        }
        return currentAudio
    }

    fun previousAudio(): EarSongItem? {
        if (!isListEmpty(currentAudioList)) {
            // Wraps backward: with 3 items, index 0 becomes 3 here and then 2 after the decrement
            // below.
            currentIndex = if (currentIndex <= 0) currentAudioList.size else currentIndex
            currentIndex -= 1
            currentAudio = currentAudioList[currentIndex]
        } else {
            currentAudio = null
        }
        return currentAudio
    }

    fun setCurrentAudio(audioBean: EarSongItem) {
        currentIndex = getIndexByAudio(audioBean)
    }

    /**
     * Also stores audioBean as currentAudio as a side effect. It matches by equals and falls back
     * to index 0 when the item is not in the list.
     */
    private fun getIndexByAudio(audioBean: EarSongItem): Int {
        currentAudio = audioBean
        for (i in 0 until currentAudioList.size) {
            if (audioBean == currentAudioList[i]) {
                return i
            }
        }
        return 0
    }

    fun getPlayList(): List<EarSongItem> {
        return currentAudioList
    }

    private fun isListEmpty(datas: List<EarSongItem>?): Boolean {
        return datas == null || datas.size <= 0
    }

    fun clear() {
        currentAudio = null
        replacePlayList(ArrayList())
    }

    companion object {

        val instance: PlayList by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayList()
        }
    }
}

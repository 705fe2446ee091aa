/*
 * Checks the ear-song playback chain. EarSongServicePresenter fetches a student's daily songs from
 * the server, its view starts PlayerService with them, and PlayerManager steps through PlayList.
 * The observer records each song name PlayerManager announces, or "reset" when it resets, so the
 * assertions compare the order of announcements. PlayerManager and PlayList are singletons, so
 * each test unregisters its observer and destroys the service it started.
 */
package lib.common.exoplayer

import android.content.Intent
import com.google.android.exoplayer2.Player
import java.io.Serializable
import lib.common.net.ApiException
import lib.common.service.PlayerService
import lib.student.commonmvp.playermvp.Contract
import lib.student.commonmvp.playermvp.EarSongServicePresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import student.main.AppTest

/**
 * The main screen's ear-song player: the daily songs from the stand-in server (as MainActivity asks
 * for them), PlayerService started with them, and PlayerManager's walk through the list.
 */
@RunWith(RobolectricTestRunner::class)
class PlayListTest : AppTest() {
    /**
     * A getter, so every use reaches the singleton.
     */
    private val manager get() = PlayerManager.getInstance()
    private val announced = ArrayList<String?>()
    private val observer = object : AudioObserver {
        override fun onAudioBean(audioBean: EarSongItem) { announced += audioBean.name }
        override fun onReset() { announced += "reset" }
    }

    /** The service MainActivity starts once the presenter has the daily songs of S1001's class. */
    private fun startService(): ServiceController<PlayerService> {
        val app = RuntimeEnvironment.getApplication()
        EarSongServicePresenter(object : Contract.View {
            override fun showSongList(songs: ArrayList<EarSongItem>) {
                // The song list goes into the intent as a Serializable under "songs", with
                // "isFirst" set to true.
                app.startService(Intent(app, PlayerService::class.java).putExtra("isFirst", true).putExtra("songs", songs as Serializable))
            }
            override fun play(position: Int) = true
            // A failed load ends the test with the error's message.
            override fun loadFailed(ex: ApiException) = throw AssertionError(ex.message)
            override fun showLoading() {}
            override fun dismissLoading() {}
            override fun versionUpgrade(message: String?) {}
            override fun remoteLogin(message: String?) {}
        }).getBookSongList("S1001", "0")
        var intent: Intent? = null
        // Robolectric only records the startService call. The intent is taken from the shadow
        // application, and the service is then built and started with it by hand.
        idleUntil("the player service") { shadowOf(app).nextStartedService?.also { intent = it } != null }
        return Robolectric.buildService(PlayerService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun startsAtTheFirstSongAndWrapsBothWays() {
        val service = startService()
        manager.register(observer)
        // The list holds two songs, so stepping past either end wraps around.
        assertEquals(listOf("Hello Song", "Colour Song"), PlayList.instance.getPlayList().map { it.name })
        assertEquals(PlayerManager.START, manager.playStatus)
        manager.next()
        manager.next()
        manager.previous()
        manager.previous()
        // The first name is announced on registering. Two nexts go to the second song and wrap
        // back to the first, and two previous steps wrap backwards the same way.
        assertEquals(listOf("Hello Song", "Colour Song", "Hello Song", "Colour Song", "Hello Song"), announced)
        // Song addresses point at the server used by the tests.
        assertTrue(PlayList.instance.currentAudio()!!.audio!!.startsWith(server.baseUrl()))

        manager.playMode(Player.REPEAT_MODE_ONE)
        // The repeat mode reaches the ExoPlayer behind the helper.
        assertEquals(Player.REPEAT_MODE_ONE, (manager.getPlayHelper() as ExoPlayerHelper).simpleExoPlayer.repeatMode)
        manager.pause()
        assertEquals(PlayerManager.PAUSE, manager.playStatus)
        manager.unregister(observer)
        service.destroy()
    }

    @Test
    fun stoppingTheServiceEmptiesTheList() {
        startService().destroy()
        // Destroying the service releases the player and empties the list.
        assertEquals(PlayerManager.RELEASE, manager.playStatus)
        assertTrue(PlayList.instance.getPlayList().isEmpty())
        assertNull(PlayList.instance.currentAudio())
        manager.register(observer)
        // With an empty list, next only announces a reset.
        manager.next()
        assertEquals(listOf("reset"), announced)
        manager.unregister(observer)
    }
}

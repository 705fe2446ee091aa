/*
 * Started service that initialises the PlayerManager singleton with the "songs" extra of each
 * start intent and releases the player when the service is destroyed. Binding is not supported
 * because onBind returns null.
 */
package lib.common.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import lib.common.exoplayer.EarSongItem
import lib.common.exoplayer.PlayerManager

class PlayerService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.apply {
            val songs= getSerializableExtra("songs") as ArrayList<EarSongItem>?
            songs?.let {
                // The player is initialised only when a song list is supplied.
                PlayerManager.getInstance().init(this@PlayerService,it)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Releases the player before the base class finishes tearing down the service.
        PlayerManager.getInstance().release()
        super.onDestroy()
    }
}

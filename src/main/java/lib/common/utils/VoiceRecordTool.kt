/*
 * Records microphone audio with MediaRecorder as AAC in an MPEG-4 container, into an external
 * "voice" folder or the app's internal files directory. startRecord configures a recorder if none
 * exists, assigns a timestamp-named file, then prepares and starts it. stopRecord stops and
 * releases the recorder, nulls it and passes the file path to onEnd. Because the recorder is
 * discarded after every stop or failure, each recording runs on a freshly configured instance.
 * mIsRecording guards against double starts and makes stops happen only once.
 */
package lib.common.utils

import android.content.Context
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Environment
import java.io.File

class VoiceRecordTool {
    /**
     * Only onEnd must be implemented; onStart and onErr default to empty bodies.
     */
    interface OnRecordCallBack {
        /**
         * 录制开始
         */
        fun onStart() {}

        /**
         * 录制结束
         */
        fun onEnd(file: String)

        /**
         * 异常
         *
         * @param hint 异常信息
         */
        fun onErr(hint: String) {}
    }

    private var mCallBack: OnRecordCallBack? = null
    private var mRecord //录音类
            : MediaRecorder? = null
    private var mIsRecording //是否正在录音中
            = false
    private val AUDIO_SOURCE = MediaRecorder.AudioSource.MIC //音源
    private val AUDIO_FORMAT = MediaRecorder.OutputFormat.MPEG_4
    private val AUDIO_ENCODER = MediaRecorder.AudioEncoder.AAC //音频编码
    private val AUDIO_ENCODER_BIT_RATE = 128000

    private val SAMPLE_RATE_IN_HZ = 16000 //采样率
    private val CHANNEL_CONFIG = 2 //声道类型
    private val OUTPUT_FORMAT = MediaRecorder.OutputFormat.MPEG_4//录音音频格式
    private var mRecordFile: String = "" //录音的文件


    /**
     * Probes microphone access by starting an AudioRecord, and returns true only if it actually
     * enters the recording state; in that case the probe is stopped and released first.
     */
    fun isHasPermission(): Boolean {
        val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT)
        val record = AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, minBufferSize)
        try {
            record.startRecording()
            if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                //不是录音状态说明无权限录音
                record.stop()
                record.release()
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 设置接口回掉
     *
     * @param callBack 接口
     */
    fun setOnRecordCallBack(callBack: OnRecordCallBack) {
        mCallBack = callBack
    }

    /**
     * 开始录音
     *
     * @param context 上下文
     */
    fun startRecord(context: Context?) {
        // Repeated starts and a null context are ignored without any callback.
        if (mIsRecording) {
            return
        }
        if (context == null) {
            return
        }
        // The recorder is null after every stop or failure, so it is reconfigured before each
        // recording.
        if (mRecord == null) {
            initRead()
        }
        try {
            mIsRecording = true
            // The file name is the current time in milliseconds plus an extension, placed in the
            // folder chosen by mkFilesDir.
            mRecordFile = mkFilesDir(context).absolutePath + "/" + createFile()
            mRecord!!.setOutputFile(mRecordFile)
            mRecord!!.prepare()
            mRecord!!.start()
            mCallBack?.onStart()
        } catch (e: Exception) {
            // On any failure the recorder is released and dropped, so the next start rebuilds it.
            mRecord?.release()
            mRecord = null
            mIsRecording = false
            mCallBack?.onErr(e.toString())
        }
    }

    /**
     * 结束录音
     */
    fun stopRecord() {
        try {
            // Only an active recording is stopped, and only then does onEnd receive the path; if
            // stop throws, onErr fires instead and no path is reported.
            if (mIsRecording) {
                mRecord?.stop()
                mRecord?.release()
                mIsRecording = false
                mRecord = null
                mCallBack?.onEnd(mRecordFile)
            }
        } catch (e: Exception) {
            mRecord?.release()
            mIsRecording = false
            mRecord = null
            mCallBack?.onErr(e.toString())
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // stopRecord already releases an active recorder, and the lines after it clear one that
        // was configured but never started.
        stopRecord()
        mRecord?.release()
        mRecord = null
    }

    /**
     * 初始化设置录音对象
     */
    private fun initRead() {
        try {
            mRecord = MediaRecorder()
            // Errors are reported and the flag is cleared, but the recorder is not released here.
            mRecord?.setOnErrorListener{ recorder, what, extra ->
                mCallBack?.onErr("")
                mIsRecording = false
            }

            // MediaRecorder requires the audio source to be set before the output format, and the
            // format before the encoder.
            mRecord?.setAudioSource(AUDIO_SOURCE) //设置音源，这里为麦克风
            mRecord?.setOutputFormat(OUTPUT_FORMAT)

            mRecord?.setAudioEncoder(AUDIO_ENCODER)

            mRecord?.setAudioEncodingBitRate(AUDIO_ENCODER_BIT_RATE)
        }catch (e:Exception) {
            mCallBack?.onErr(e.toString())
        }
    }

    /**
     * 文件保存路径
     */
    private fun mkFilesDir(context: Context): File {
        var file: File? = null
        // External storage is used only while it is mounted; if the folder still does not exist
        // afterwards, the internal files directory is used.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            file = File(Environment.getExternalStorageDirectory(), "/voice")
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        if (file == null || !file.exists()) {
            file = context.filesDir
        }
        return file!!
    }

    /**
     * 创建录音文件
     */
    private fun createFile(): String {
        return System.currentTimeMillis().toString() + ".mp3"
    }

    companion object {
        /**
         * 获取对象（单例）
         *
         * @return 对象
         */
        val instance: VoiceRecordTool = VoiceRecordTool()
    }
}

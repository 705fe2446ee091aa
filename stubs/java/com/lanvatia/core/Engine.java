// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): the scoring engine.
package com.lanvatia.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.LmText;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.util.constant.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records 16 kHz mono PCM16 from the microphone into a WAV file and scores it from the sound alone:
 * how long and how loud the voiced part is against the length of the reference text. It does not
 * judge pronunciation; silence scores 0. Every word of the reference text gets the same score.
 */
public class Engine {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME = 320;              // 20 ms
    private static final double VOICE_RMS = 300;       // about -40 dBFS
    private static final double MS_PER_WORD = 350;
    private static final long MAX_SAMPLES = SAMPLE_RATE * 120L;

    private final Context context;
    private volatile boolean running;
    private volatile boolean stopRequested;
    private volatile boolean destroyed;

    Engine(Context context) {
        this.context = context;
    }

    public boolean isRunning() {
        return running;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    /** Ends any recording without delivering its result; the engine can't be used afterwards. */
    public void destory() {
        destroyed = true;
        stopRequested = true;
    }

    void stop() {
        stopRequested = true;
    }

    synchronized void start(CoreLaunchParam param, OnLaunchProcessListener listener) {
        if (running) {
            error(listener, ErrorCode.ENGINE_BUSY, "engine is busy");
            return;
        }
        List<int[]> words = new ArrayList<>();
        String text = param.getRefText();
        int wordCount;
        if (text != null) {
            words = findWords(text);
            wordCount = words.size();
        } else {
            wordCount = meanWordCount(param.getRefTextPattern());
        }
        String dirPath = AIConfig.getInstance().getRecordFilePath();
        File dir = dirPath != null ? new File(dirPath) : new File(context.getFilesDir(), "record");
        dir.mkdirs();
        String tokenId = UUID.randomUUID().toString().replace("-", "");
        File file = new File(dir, tokenId + ".wav");

        if (listener != null) listener.onBeforeLaunch(2000 + 600L * wordCount);
        AudioRecord record;
        try {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, SAMPLE_RATE));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                error(listener, ErrorCode.RECORD_FAILED, "recorder not initialized");
                return;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            error(listener, ErrorCode.RECORD_FAILED, "recorder failed: " + e.getMessage());
            return;
        }
        running = true;
        stopRequested = false;
        final List<int[]> refWords = words;
        final int count = wordCount;
        new Thread(() -> recordAndScore(record, file, tokenId, param, refWords, count, listener), "engine-record").start();
    }

    private void recordAndScore(AudioRecord record, File file, String tokenId, CoreLaunchParam param,
                        List<int[]> words, int wordCount, OnLaunchProcessListener listener) {
        Stats stats = new Stats();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            short[] buf = new short[SAMPLE_RATE / 10];
            byte[] bytes = new byte[buf.length * 2];
            long samples = 0;
            long startNs = System.nanoTime();
            while (!stopRequested && samples < MAX_SAMPLES) {
                int n = record.read(buf, 0, buf.length);
                if (n < 0) break;
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                double sumSquares = 0;
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) buf[i];
                    bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                    sumSquares += (double) buf[i] * buf[i];
                    stats.add(buf[i]);
                }
                out.write(bytes, 0, n * 2);
                samples += n;
                double meanSquare = sumSquares / n;
                if (listener != null) listener.onRealTimeVolume(meanSquare < 1 ? 0 : 10 * Math.log10(meanSquare));
                // A source that delivers faster than real time (an emulated microphone) is held to real time.
                long aheadMs = samples * 1000 / SAMPLE_RATE - (System.nanoTime() - startNs) / 1_000_000;
                if (aheadMs > 0) Thread.sleep(aheadMs);
            }
            writeWavHeader(out, samples * 2);
        } catch (IOException e) {
            finish(record);
            error(listener, ErrorCode.RECORD_FAILED, "record file: " + e.getMessage());
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        finish(record);
        if (destroyed || listener == null) return;
        String json;
        try {
            json = buildResult(tokenId, param, words, wordCount, stats, file).toString();
        } catch (JSONException e) {
            error(listener, ErrorCode.RECORD_FAILED, e.getMessage());
            return;
        }
        listener.onAfterLaunch(0, new JsonResult(json), new RecordFile(file));
    }

    private void finish(AudioRecord record) {
        try {
            record.stop();
        } catch (IllegalStateException ignored) {
        }
        record.release();
        running = false;
    }

    private void error(OnLaunchProcessListener listener, int code, String message) {
        if (listener != null) listener.onError(code, new ErrorCode.ErrorMsg(code, message));
    }

    private JSONObject buildResult(String tokenId, CoreLaunchParam param, List<int[]> words, int wordCount,
                                   Stats stats, File file) throws JSONException {
        double coverage = 0, loudness = 0, continuity = 0;
        if (stats.voicedFrames > 0) {
            double voicedMs = stats.voicedFrames * 1000.0 * FRAME / SAMPLE_RATE;
            coverage = Math.min(1, voicedMs / (Math.max(1, wordCount) * MS_PER_WORD));
            double db = 20 * Math.log10(stats.voicedRmsSum / stats.voicedFrames / 32768.0);
            loudness = Math.max(0, Math.min(1, (db + 45) / 30));
            continuity = (double) stats.voicedFrames / (stats.lastVoiced - stats.firstVoiced + 1);
        }
        double scale = param.getRequest().getRank().getMax() / 100.0;
        int accuracy = (int) Math.round(100 * loudness * scale);
        int integrity = (int) Math.round(100 * coverage * scale);
        int fluency = (int) Math.round(100 * continuity * coverage * scale);
        int rhythm = (int) Math.round((fluency + integrity) / 2.0);
        int overall = (int) Math.min(100 * scale, Math.round(0.4 * accuracy + 0.35 * integrity + 0.25 * fluency));

        JSONObject root = new JSONObject();
        root.put("tokenId", tokenId);
        JSONObject result = new JSONObject();
        result.put("overall", overall);
        CoreType type = param.getCoreType();
        if (type == CoreType.en_prtl_exam) {
            result.put("details", new JSONObject().put("fluency", new JSONObject().put("score", 100 * continuity * coverage * scale)));
        } else {
            String text = param.getRefText();
            result.put("accuracy", accuracy);
            result.put("integrity", integrity);
            if (type == CoreType.en_pred_score) {
                root.put("refText", new JSONObject().put("lm", text));
                result.put("pron", accuracy);
                result.put("fluency", fluency);
                result.put("rhythm", rhythm);
            } else {
                root.put("refText", text);
                JSONObject rhythmObj = new JSONObject().put("overall", rhythm);
                if (type == CoreType.en_sent_rec || type == CoreType.en_sent_recscore) {
                    rhythmObj.put("sense", (int) Math.round(100 * continuity * scale));
                } else {
                    result.put("pron", accuracy);
                }
                result.put("fluency", new JSONObject().put("overall", fluency));
                result.put("rhythm", rhythmObj);
            }
            if (type != CoreType.en_sent_rec && type != CoreType.en_sent_recscore) {
                JSONArray details = new JSONArray();
                for (int[] w : words) {
                    details.put(new JSONObject()
                            .put("word", text.substring(w[0], w[1] + 1))
                            .put("score", overall)
                            .put("beginindex", w[0])
                            .put("endindex", w[1])
                            .put("pause_ref", w[2]));
                }
                result.put("details", details);
            }
        }
        root.put("result", result);
        if (param.getRequest().isAttachAudioUrl()) root.put("audioUrl", file.toURI().toString());
        return root;
    }

    /** Words as {begin, inclusive end, 1 if punctuation follows else 0}. */
    private static List<int[]> findWords(String text) {
        List<int[]> words = new ArrayList<>();
        int i = 0, n = text.length();
        while (i < n) {
            if (!Character.isLetterOrDigit(text.charAt(i))) {
                i++;
                continue;
            }
            int begin = i;
            while (i < n && (Character.isLetterOrDigit(text.charAt(i))
                    || ("'’-".indexOf(text.charAt(i)) >= 0 && i + 1 < n && Character.isLetterOrDigit(text.charAt(i + 1))))) {
                i++;
            }
            int j = i;
            while (j < n && text.charAt(j) == ' ') j++;
            int pause = j < n && ",.;:!?".indexOf(text.charAt(j)) >= 0 ? 1 : 0;
            words.add(new int[]{begin, i - 1, pause});
        }
        return words;
    }

    private static int meanWordCount(RefText refText) {
        if (refText == null || refText.getLmTextList().isEmpty()) return 0;
        int total = 0;
        for (LmText lm : refText.getLmTextList()) {
            if (lm.getText() != null) total += findWords(lm.getText()).size();
        }
        return total / refText.getLmTextList().size();
    }

    private static void writeWavHeader(RandomAccessFile out, long dataBytes) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataBytes));
    }

    /** Per-frame loudness: which 20 ms frames are voiced and how loud they are. */
    private static class Stats {
        int frameSamples;
        double frameSquares;
        int frames;
        int voicedFrames;
        int firstVoiced = -1;
        int lastVoiced = -1;
        double voicedRmsSum;

        void add(short sample) {
            frameSquares += (double) sample * sample;
            if (++frameSamples < FRAME) return;
            double rms = Math.sqrt(frameSquares / FRAME);
            if (rms >= VOICE_RMS) {
                voicedFrames++;
                voicedRmsSum += rms;
                if (firstVoiced < 0) firstVoiced = frames;
                lastVoiced = frames;
            }
            frames++;
            frameSamples = 0;
            frameSquares = 0;
        }
    }
}

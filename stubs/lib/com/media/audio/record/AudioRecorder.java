// Stand-in for com.media.audio.record.AudioRecorder (a talkback recorder library no registry
// serves): records the microphone with AudioRecord (16 kHz, mono, 16-bit) on a worker thread and
// encodes it with a MediaCodec AAC-LC encoder, handing out raw AAC frames (no ADTS header, no
// codec-config data) on that thread.
package com.media.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * One shared instance records on one worker thread at a time, and the volatile worker field is the
 * only handoff between threads. The loop in record keeps feeding up to 2048 bytes of PCM into each
 * encoder input buffer and draining the encoder's output for as long as worker still names its own
 * thread. So stop ends a recording by clearing the field, then waits up to one second for the loop
 * to release the recorder and codec.
 */
public class AudioRecorder {

    public interface AudioDataCallback {
        void onAudioData(byte[] data, int size);

        void onError(Exception e);
    }

    private static final int RATE = 16000;
    private static AudioRecorder instance;
    private volatile Thread worker;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) instance = new AudioRecorder();
        return instance;
    }

    /** Stops any running recording, then records until stop(); any failure goes to onError. */
    public synchronized void start(final AudioDataCallback callback) {
        stop();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(callback);
            }
        }, "AudioRecorder");
        worker.start();
    }

    /** Returns once the worker has let go of the microphone (no callbacks after that). */
    public synchronized void stop() {
        Thread t = worker;
        worker = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(AudioDataCallback callback) {
        Thread me = Thread.currentThread();
        AudioRecord recorder = null;
        MediaCodec codec = null;
        try {
            int channel = AudioFormat.CHANNEL_IN_MONO;
            int pcm16 = AudioFormat.ENCODING_PCM_16BIT;
            int min = AudioRecord.getMinBufferSize(RATE, channel, pcm16);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, channel, pcm16,
                    Math.max(min, 8192));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord could not be initialized");
            }
            String mime = MediaFormat.MIMETYPE_AUDIO_AAC;
            MediaFormat format = MediaFormat.createAudioFormat(mime, RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
            codec = MediaCodec.createEncoderByType(mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            recorder.startRecording();
            byte[] pcm = new byte[2048]; // 1024 samples: one AAC frame
            long samples = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (worker == me) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer input = codec.getInputBuffer(in);
                    input.clear();
                    int n = recorder.read(pcm, 0, Math.min(pcm.length, input.remaining()));
                    if (n < 0) throw new IllegalStateException("AudioRecord.read failed: " + n);
                    input.put(pcm, 0, n);
                    codec.queueInputBuffer(in, 0, n, samples * 1000000 / RATE, 0);
                    samples += n / 2;
                }
                int out;
                while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0) {
                        ByteBuffer output = codec.getOutputBuffer(out);
                        byte[] frame = new byte[info.size];
                        output.position(info.offset);
                        output.get(frame, 0, info.size);
                        if (worker == me) callback.onAudioData(frame, info.size);
                    }
                    codec.releaseOutputBuffer(out, false);
                }
            }
        } catch (Exception e) {
            if (worker == me) callback.onError(e);
        } finally {
            // release() also stops a recording AudioRecord and a running MediaCodec.
            if (recorder != null) recorder.release();
            if (codec != null) codec.release();
        }
    }
}

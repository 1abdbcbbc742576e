/*
 * One shared instance sends commands and talkback audio to a camera through the relay over UDP.
 * setCameraUdp is self-contained: each call opens its own socket, sends a framed command and
 * blocks until a reply with its sequence arrives or both tries time out. Talkback keeps state:
 * sendAudio holds one socket open across frames and remembers the last target and a ready stop
 * frame, which stopAudio sends before closing. Both methods are synchronized on the instance, so a
 * stop cannot interleave with a frame, and all frames come from frame and all addresses from
 * toInetAddress.
 */
package com.eldaro.joyshow.view;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Talks to a camera through the device relay at (address, port), over UDP. The address is an IPv4
 * written as a decimal int in little-endian order ("16777343" is 127.0.0.1).
 *
 * <p>Framing, one datagram each way. A request is: int MAGIC, byte kind, int sequence, then
 * userGUID, deviceGUID and token as DataOutput UTF strings, int method, and the payload to the end
 * of the datagram (the command JSON in UTF-8, or one ADTS audio frame). A reply is: int MAGIC,
 * byte kind, the request's sequence, and the camera's answer in UTF-8 to the end. Commands are
 * answered; audio frames and the stop of the audio are not.
 */
public class CommunicateWithDevice {
    public static final int MAGIC = 0x4A534330;
    public static final byte KIND_COMMAND = 1;
    public static final byte KIND_AUDIO = 2;
    public static final byte KIND_AUDIO_STOP = 3;

    private static final int TIMEOUT_MS = 3000;
    private static final int TRIES = 2;
    /**
     * Shared by commands and audio frames, so every request from this process gets a distinct
     * number; it wraps past Integer.MAX_VALUE to negative values.
     */
    private static final AtomicInteger sequence = new AtomicInteger();
    private static CommunicateWithDevice instance;

    /** Talkback state: the socket, the stop frame and the target of the last audio frame. */
    private DatagramSocket audioSocket;
    private byte[] audioStopFrame;
    private InetAddress audioAddress;
    private int audioPort;

    /**
     * Lazily creates one instance under the class lock. The talkback socket lives in it, so all
     * callers share one talkback.
     */
    public static synchronized CommunicateWithDevice getInstance() {
        if (instance == null) {
            instance = new CommunicateWithDevice();
        }
        return instance;
    }

    /**
     * Sends one command and waits for the camera's reply.
     *
     * @return the reply text, or null when the relay cannot be reached or does not answer
     */
    public String setCameraUdp(String userGUID, String deviceGUID, String token, String serverAddr,
            int serverPort, int method, String content) {
        // The reply must echo this number, which is how stale answers to earlier commands are told
        // apart.
        int seq = sequence.incrementAndGet();
        // try-with-resources closes the socket on every path, including the early return with the
        // reply.
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] request = frame(KIND_COMMAND, seq, userGUID, deviceGUID, token, method,
                    content.getBytes(StandardCharsets.UTF_8));
            DatagramPacket packet = new DatagramPacket(request, request.length,
                    toInetAddress(serverAddr), serverPort);
            socket.setSoTimeout(TIMEOUT_MS);
            // 65507 bytes is the largest UDP payload over IPv4, so no reply is truncated.
            byte[] buffer = new byte[65507];
            // Each try resends the same packet with the same sequence. Each receive waits up to
            // TIMEOUT_MS, so a silent relay costs about 6 seconds before null.
            for (int i = 0; i < TRIES; i++) {
                socket.send(packet);
                try {
                    while (true) {
                        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                        socket.receive(reply);
                        ByteBuffer in = ByteBuffer.wrap(buffer, 0, reply.getLength());
                        // The length check comes first so the three reads never run past the
                        // datagram. The header is 9 bytes (4 magic, 1 kind, 4 sequence), so a
                        // 14-byte reply yields a 5-byte answer; any other datagram is dropped and
                        // the loop waits again.
                        if (reply.getLength() >= 9 && in.getInt() == MAGIC
                                && in.get() == KIND_COMMAND && in.getInt() == seq) {
                            return new String(buffer, 9, reply.getLength() - 9,
                                    StandardCharsets.UTF_8);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // the next try sends again
                }
            }
        } catch (IOException | RuntimeException e) {
            // An address text that is not a number, a null content or argument, or a send error
            // all end here, and the call returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends one talkback frame to the camera, without waiting.
     */
    public synchronized void sendAudio(byte[] adtsFrame, String userGUID, String deviceGUID,
            String token, String serverAddr, int serverPort, int method) {
        try {
            // Opened on the first frame after a start or a stop, and reused for every later frame
            // until stopAudio.
            if (audioSocket == null) {
                audioSocket = new DatagramSocket();
            }
            // Refreshed on every frame, so stopAudio reaches the camera of the most recent frame
            // even if the target changed during the talk.
            audioAddress = toInetAddress(serverAddr);
            audioPort = serverPort;
            // Built ahead with sequence 0 and an empty payload, so stopAudio needs none of the
            // GUIDs or the token.
            audioStopFrame = frame(KIND_AUDIO_STOP, 0, userGUID, deviceGUID, token, method, new byte[0]);
            byte[] data = frame(KIND_AUDIO, sequence.incrementAndGet(), userGUID, deviceGUID, token,
                    method, adtsFrame);
            audioSocket.send(new DatagramPacket(data, data.length, audioAddress, audioPort));
        } catch (IOException | RuntimeException e) {
            // A frame that cannot be built or sent is dropped, and the talkback goes on with the
            // next one.
            e.printStackTrace();
        }
    }

    /**
     * Ends the talkback: the camera of the last frame is told, and the socket is closed.
     */
    public synchronized void stopAudio() {
        // With no frame sent since the last stop there is nothing to end, so a second call does
        // nothing.
        if (audioSocket == null) {
            return;
        }
        try {
            audioSocket.send(new DatagramPacket(audioStopFrame, audioStopFrame.length, audioAddress,
                    audioPort));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closed and nulled even when the stop frame fails, so the next sendAudio starts a fresh
        // socket.
        audioSocket.close();
        audioSocket = null;
    }

    private static byte[] frame(byte kind, int seq, String userGUID, String deviceGUID,
            String token, int method, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(MAGIC);
        out.writeByte(kind);
        out.writeInt(seq);
        // writeUTF writes a 2-byte length and then the modified UTF-8 bytes. A null becomes an
        // empty string, and text over 65535 encoded bytes throws UTFDataFormatException.
        out.writeUTF(userGUID == null ? "" : userGUID);
        out.writeUTF(deviceGUID == null ? "" : deviceGUID);
        out.writeUTF(token == null ? "" : token);
        out.writeInt(method);
        // The payload has no length prefix; the receiver takes everything after the method up to
        // the end of the datagram.
        out.write(payload);
        return bytes.toByteArray();
    }

    /**
     * "16777343" → 127.0.0.1: the lowest byte of the number is the first part of the address.
     */
    static InetAddress toInetAddress(String serverAddr) throws IOException {
        // Parsed as a long so that values above Integer.MAX_VALUE still fit, as for any address
        // whose last part is 128 or more. Text that is not a number throws NumberFormatException.
        long value = Long.parseLong(serverAddr.trim());
        byte[] address = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The cast keeps the low 8 bits of each shift. 16777343 is 0x0100007F, so i=0 gives
            // 0x7F (127), i=1 and i=2 give 0, and i=3 gives 1.
            address[i] = (byte) (value >> (8 * i));
        }
        return InetAddress.getByAddress(address);
    }
}
